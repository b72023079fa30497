package pay2

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutIds {
    const val activityAccountInfo = R.layout.activity_account_info
}
