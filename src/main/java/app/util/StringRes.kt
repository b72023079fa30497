package app.util

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object StringRes {
    const val cancel = R.string.cancel
    const val profile_title = R.string.profile_title
    const val changelogTitle = R.string.changelog_title
    const val cloudTitle = R.string.cloudTitle
    const val commonSettingsTitle = R.string.commonSettingsTitle
    const val common_delete = R.string.common_delete
    const val confirm = R.string.confirm
    const val continue_create_in_other = R.string.continue_create_in_other
    const val delete = R.string.delete
    const val dialogConfirm = R.string.confirm
    const val deleteAvatarConfirm = R.string.deleteAvatarConfirm
    const val emptyViewText = R.string.empty_view_text
    const val logoutConfirm = R.string.logoutConfirm
    const val notPro = R.string.notPro
    const val proActive = R.string.proActive
    const val proRequired = R.string.proRequired
    const val summary_top_label = R.string.summary_top_label
    const val testStart = R.string.testStart
    const val testUpload = R.string.testUpload
    const val testVerify = R.string.testVerify
}
