package r8

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object StringRes {
    const val cancel = R.string.cancel
    const val upgrade = R.string.upgrade
}
