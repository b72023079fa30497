package uires

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ViewIds {
    const val iv_icon = R.id.iv_icon
}
