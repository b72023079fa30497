package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ResourceDrawables {
    const val BOOK = R.drawable.book
    const val CAR = R.drawable.car
    const val DEFAULT = R.drawable.default
    const val GAME = R.drawable.game
    const val LAPTOP = R.drawable.laptop
    const val MUSIC = R.drawable.music
    const val PHONE = R.drawable.phone
    const val SPORT = R.drawable.sport
    const val TRAVEL = R.drawable.travel
    const val defaultPointIcon = R.drawable.default_point_icon
    const val expenseIcon = R.drawable.expense_icon
    const val incomeIcon = R.drawable.income_icon
}
