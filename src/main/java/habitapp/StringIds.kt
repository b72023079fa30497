package habitapp

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object StringIds {
    const val app_name = R.string.app_name
    const val indie_developer = R.string.indie_developer
    const val indie_development = R.string.indie_development
}
