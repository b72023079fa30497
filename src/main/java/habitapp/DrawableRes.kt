package habitapp

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object DrawableRes {
    const val ic_launch = R.drawable.ic_launch
}
