package prefs

import name.sydalia.habit.R

/** Resource ids of this app under the names the code here uses. */
object PrefResources {
    const val settingCommon = R.xml.setting_common
}
