package checks

/**
 * Checks that code relies on.
 */
object Conditions {
    /** Throws when the value is missing. */
    fun verify(value: Any?) {
        if (value == null) throw IllegalStateException("required value is null")
    }
}
