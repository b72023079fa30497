package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object ActionBarRes {
    const val titleEditHabit = R.string.titleEditHabit
}
