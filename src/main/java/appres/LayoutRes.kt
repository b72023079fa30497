package appres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutRes {
    const val layout_menu_fragment = R.layout.layout_menu_fragment
    const val layout_profile_fragment = R.layout.layout_profile_fragment
}
