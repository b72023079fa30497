package name.sydalia.habit.entity

import java.io.Serializable

/** A habit's check-in display options, kept as JSON in PHabit.extraInfo. */
class PHabitExtraConfig : Serializable {
    /**
     * Fields missing from the stored JSON keep these false defaults.
     */
    var summaryMode: Boolean = false
    var averageMode: Boolean = false
    var mouthMax: Boolean = false
    var mouthMin: Boolean = false
}
