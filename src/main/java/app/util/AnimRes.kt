package app.util

import name.sydalia.habit.R

/** Animation ids of this app under the names the code here uses. */
object AnimRes {
    const val enter = R.anim.slide_in_bottom
    const val exit = android.R.anim.fade_out
}
