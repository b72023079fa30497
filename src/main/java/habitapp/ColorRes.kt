package habitapp

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ColorRes {
    const val gray_bd = R.color.gray_bd
}
