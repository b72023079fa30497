package appres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val iv_edit = R.id.iv_edit
    const val iv_setting = R.id.iv_setting
    const val ll_add = R.id.ll_add
    const val ll_header = R.id.ll_header
    const val rv_menu_list = R.id.rv_menu_list
    const val tv_subtitle = R.id.tv_subtitle
    const val tv_title = R.id.tv_title
}
