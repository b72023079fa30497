package app

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val btnPointsHelp = R.id.btnPointsHelp
    const val llTodayPoints = R.id.llTodayPoints
    const val llWeekPoints = R.id.llWeekPoints
    const val llYesterdayPoints = R.id.llYesterdayPoints
    const val rvPointsList = R.id.rvPointsList
    const val tvCurrentPoints = R.id.tvCurrentPoints
    const val tvTodayPoints = R.id.tvTodayPoints
    const val tvTotalEarned = R.id.tvTotalEarned
    const val tvTotalSpent = R.id.tvTotalSpent
    const val tvWeekPoints = R.id.tvWeekPoints
    const val tvYesterdayPoints = R.id.tvYesterdayPoints
}
