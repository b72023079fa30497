package habitapp

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object SettingLayoutRes {
    const val layoutRes = R.xml.setting_data
}
