package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ResourceDrawables {
    const val BOOK = R.drawable.wish_book
    const val CAR = R.drawable.wish_car
    const val DEFAULT = R.drawable.wish_default
    const val GAME = R.drawable.wish_game
    const val LAPTOP = R.drawable.wish_laptop
    const val MUSIC = R.drawable.wish_music
    const val PHONE = R.drawable.wish_phone
    const val SPORT = R.drawable.wish_sport
    const val TRAVEL = R.drawable.wish_travel
    const val defaultPointIcon = R.drawable.default_point_icon
    const val expenseIcon = R.drawable.expense_icon
    const val incomeIcon = R.drawable.income_icon
}
