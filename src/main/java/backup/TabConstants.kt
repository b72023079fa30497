package backup

import name.sydalia.habit.R
import java.io.Serializable

/**
 * The habit lists of the home screen: MAIN, every habit that is not archived, and LIT, the same
 * habits seen as today's check-ins; ARCHIVED, the archived habits, listed from the settings.
 */
enum class TabConstants(private val title: Int, val isAll: Boolean, val isArchived: Boolean) : Serializable {
    /**
     * MAIN and LIT carry the same flags; only isMainTab tells them apart.
     */
    MAIN(R.string.tab_main, true, false),
    LIT(R.string.tab_lit, true, false),
    ARCHIVED(R.string.tab_archived, false, true);

    fun titleRes(): Int = title

    fun isMainTab(): Boolean = this == MAIN

    /**
     * No tab folds; this is false for every value.
     */
    fun isFoldTab(): Boolean = false
}
