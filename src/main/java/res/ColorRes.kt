package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ColorRes {
    const val CANCELLED = R.color.CANCELLED
    const val PENDING = R.color.PENDING
    const val REDEEMED = R.color.REDEEMED
    const val TEXT = R.color.TEXT
    const val defaultIconColor = R.color.defaultIconColor
    const val defaultPointsColor = R.color.defaultPointsColor
    const val expenseColor = R.color.expenseColor
    const val incomeColor = R.color.incomeColor
}
