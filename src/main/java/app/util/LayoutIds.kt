package app.util

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutIds {
    const val changelogDialog = R.layout.dialog_changelog
    const val item_menu = R.layout.item_menu
    const val menuIconView = R.layout.view_menu_icon
    const val pref_category = R.layout.pref_category
    const val pref_divider = R.layout.pref_divider
    const val pref_item = R.layout.pref_item
    const val pref_switch = R.layout.pref_switch
    const val pref_tip = R.layout.pref_tip
    const val sheetTip = R.layout.sheet_tip
    const val tip_edit_text = R.layout.tip_edit_text
}
