package app.habit.util

/** Counts as the screens show them. */
object StreakCalculator {
    /**
     * Plain decimal with no grouping: 1200 gives "1200".
     */
    fun formatCount(count: Int): String = count.toString()
}
