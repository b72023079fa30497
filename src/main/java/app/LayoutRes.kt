package app

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutRes {
    const val fragmentPointsList = R.layout.fragment_points_list
}
