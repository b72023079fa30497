package name.sydalia.preference

import name.sydalia.base.BackupSetting
import name.sydalia.base.entity.ParamType

/** Which first-time guides have been shown. They stay on the device and are not backed up. */
class GuideStore : BackupSetting() {
    /**
     * No entries, so no guide mark is ever written to a backup.
     */
    override fun getPreferenceEntries(): List<Pair<String, ParamType>> = emptyList()

    fun isGuideNotShown(key: String): Boolean = !getBoolean(key, false)

    fun markGuideShown(key: String) = putBoolean(key, true)

    companion object {
        const val GUIDE_CHECKIN_PRO = "guideCheckinPro"
    }
}
