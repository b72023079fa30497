package constraints

import androidx.work.Constraints

/**
 * The constraints of a piece of work, asked one at a time.
 */
class ConstraintHolder(private val constraints: Constraints) {
    /**
     * The check gets the whole Constraints object and returns its answer unchanged.
     */
    fun hasConstraint(check: (Constraints) -> Boolean): Boolean = check(constraints)
}
