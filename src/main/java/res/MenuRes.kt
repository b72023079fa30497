package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object MenuRes {
    const val WISH = R.menu.wish
    const val menuEditHabit = R.menu.menu_edit_habit
    const val menu_habit_detail = R.menu.menu_habit_detail
    const val menu_webdav_cfg_activity = R.menu.menu_webdav_cfg_activity
    const val popup_menu = R.menu.popup_menu
}
