package r8

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val btn_cancel = R.id.btn_cancel
    const val btn_save = R.id.btn_save
    const val et_wish_description = R.id.et_wish_description
    const val et_wish_points = R.id.et_wish_points
    const val et_wish_title = R.id.et_wish_title
    const val iv_image = R.id.iv_image
    const val iv_more = R.id.iv_more
    const val rv_icons = R.id.rv_icons
    const val rv_list = R.id.rv_list
    const val tv_amount = R.id.tv_amount
    const val tv_date = R.id.tv_date
    const val tv_detail = R.id.tv_detail
    const val tv_dialog_title = R.id.tv_dialog_title
    const val tv_extra = R.id.tv_extra
    const val tv_note = R.id.tv_note
}
