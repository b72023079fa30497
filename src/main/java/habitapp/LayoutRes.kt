package habitapp

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutRes {
    const val setting_about = R.layout.setting_about
    const val setting_this_container = R.layout.setting_this_container
}
