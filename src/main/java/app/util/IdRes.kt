package app.util

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val arrow = R.id.arrow
    const val buttonCancel = R.id.buttonCancel
    const val buttonCancelHor = R.id.buttonCancelHor
    const val buttonConfirm = R.id.buttonConfirm
    const val buttonConfirmHor = R.id.buttonConfirmHor
    const val category_icon = R.id.category_icon
    const val changelogContent = R.id.changelogContent
    const val changelogFeedback = R.id.changelogFeedback
    const val changelogShare = R.id.changelogShare
    const val changelogTitle = R.id.changelogTitle
    const val ckBox = R.id.ckBox
    const val ckBoxTitle = R.id.ckBoxTitle
    const val container = R.id.container
    const val edit_text = R.id.edit_text
    const val icon = R.id.icon
    const val ivClose = R.id.ivClose
    const val llBottomHor = R.id.llBottomHor
    const val llCheck = R.id.llCheck
    const val llTitle = R.id.llTitle
    const val summary_top = R.id.summary_top
    const val switch_button = R.id.switch_button
    const val tip_text = R.id.tip_text
    const val top_divider = R.id.top_divider
    const val tvMessage = R.id.tvMessage
    const val tvTitle = R.id.tvTitle
    const val value_text = R.id.value_text
}
