package app.util

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object DrawableRes {
    const val bgDifficultyNormal = R.drawable.bg_difficulty_normal
    const val bg_bottom = R.drawable.bg_bottom
    const val bg_summary_top = R.drawable.bg_summary_top
    const val bg_top = R.drawable.bg_top
    const val defaultAvatar = R.drawable.default_avatar
    const val divider = R.drawable.divider
    const val dividerBackground = R.drawable.divider_background
    const val emailIcon = R.drawable.email_icon
    const val emptyViewBackground = R.drawable.empty_view_background
    const val ic_arrow = R.drawable.ic_arrow
    const val ic_menu = R.drawable.ic_menu
    const val loadError = R.drawable.load_error
    const val sheetBackground = R.drawable.sheet_background
}
