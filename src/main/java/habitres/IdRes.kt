package habitres

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object IdRes {
    const val sessionText = R.id.sessionText
}
