package habitres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutRes {
    const val activityDebug = R.layout.activity_debug
}
