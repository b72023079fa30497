package habitapp

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val aboutView = R.id.aboutView
    const val container = R.id.container
}
