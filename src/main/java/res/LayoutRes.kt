package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutRes {
    const val WISH_ITEM = R.layout.wish_item
    const val activityEditHabit = R.layout.activity_edit_habit
    const val activity_profile = R.layout.activity_profile
    const val activity_habit_detail = R.layout.activity_habit_detail
    const val activity_user_agreement = R.layout.activity_user_agreement
    const val activity_web_dav_cfg = R.layout.activity_web_dav_cfg
    const val fragmentEditHabit = R.layout.fragment_edit_habit
    const val fragment_home = R.layout.fragment_home
    const val itemEvent = R.layout.item_lit_event
    const val itemIcon = R.layout.item_icon
    const val itemPointRecord = R.layout.item_point_record
    const val layout_footer = R.layout.layout_footer
    const val layout_header = R.layout.layout_header
    const val recordDetail = R.layout.record_detail
}
