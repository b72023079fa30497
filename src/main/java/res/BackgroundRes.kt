package res

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object BackgroundRes {
    const val bgDifficultySelected = R.drawable.bg_difficulty_selected
}
