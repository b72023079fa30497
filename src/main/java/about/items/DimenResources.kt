package about.items

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object DimenResources {
    const val actionHeight = R.dimen.action_height
}
