package baseres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val icon = R.id.icon
    const val label = R.id.label
}
