package appres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val fl_other_app = R.id.fl_other_app
    const val iv_edit = R.id.iv_edit
    const val iv_setting = R.id.iv_setting
    const val ll_add = R.id.ll_add
    const val ll_cloud_sync = R.id.ll_cloud_sync
    const val ll_header = R.id.ll_header
    const val ll_pro = R.id.ll_pro
    const val rv_menu_list = R.id.rv_menu_list
    const val tv_about = R.id.tv_about
    const val tv_cloud_sync = R.id.tv_cloud_sync
    const val tv_debug_info = R.id.tv_debug_info
    const val tv_help = R.id.tv_help
    const val tv_import_export = R.id.tv_import_export
    const val tv_opinion = R.id.tv_opinion
    const val tv_pro_status = R.id.tv_pro_status
    const val tv_qa = R.id.tv_qa
    const val tv_setting_common = R.id.tv_setting_common
    const val tv_subtitle = R.id.tv_subtitle
    const val tv_title = R.id.tv_title
    const val tv_update_time = R.id.tv_update_time
    const val tv_user_info = R.id.tv_user_info
    const val tv_version = R.id.tv_version
}
