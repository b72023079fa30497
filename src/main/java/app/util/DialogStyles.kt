package app.util

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object DialogStyles {
    const val actionText = R.style.ActionText
    const val bottomSheet = R.style.bottomSheet
    const val bottomSheetDialog = R.style.BottomSheetTheme
    const val bottomSheetTheme = R.style.BottomSheetTheme
    const val sheetAnimation = R.style.WindowAnimation
    const val windowAnimation = R.style.WindowAnimation
}
