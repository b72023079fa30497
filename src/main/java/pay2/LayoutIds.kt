package pay2

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object LayoutIds {
    const val activityAccountInfo = R.layout.activity_account_info
    const val fragmentLogin = R.layout.fragment_login
    const val fragmentModify = R.layout.fragment_modify
    const val fragmentRegister = R.layout.fragment_register
}
