package name.sydalia.preference

import name.sydalia.base.BackupSetting
import name.sydalia.base.entity.ParamType

/**
 * The app's own settings: the user agreement, the record API address, the check-in sound and the
 * first-use marks. The user's choices go into backups.
 */
class SettingsStore : BackupSetting() {
    /**
     * Only these three keys go into backups. The agreement, leave time, first start and changelog
     * mark stay on the device.
     */
    override fun getPreferenceEntries(): List<Pair<String, ParamType>> = listOf(
        KEY_API_ADDRESS to ParamType.String,
        KEY_ENABLE_API to ParamType.Boolean,
        KEY_AUTO_PLAY_SOUND to ParamType.Boolean
    )

    fun markUserAgreed() = putBoolean(KEY_USER_AGREED, true)

    /**
     * False until markUserAgreed; nothing in this class sets it back.
     */
    fun isUserAgreed(): Boolean = getBoolean(KEY_USER_AGREED, false)

    /** The address that notes are also posted to; empty when none is set. */
    var apiAddress: String
        get() = getString(KEY_API_ADDRESS, "")
        set(value) = putString(KEY_API_ADDRESS, value)

    /** Whether notes are also posted to apiAddress. */
    var isEnableApi: Boolean
        get() = getBoolean(KEY_ENABLE_API, false)
        set(value) = putBoolean(KEY_ENABLE_API, value)

    /** Whether a check-in plays its sound. */
    fun isAutoPlaySound(): Boolean = getBoolean(KEY_AUTO_PLAY_SOUND, true)

    /** When the app was last left, or 0. */
    fun getLeaveAppTime(): Long = getLong(KEY_LEAVE_APP_TIME, 0L)

    fun setLeaveAppTime(time: Long) = putLong(KEY_LEAVE_APP_TIME, time)

    /** Records the first start of the app, once. */
    fun recordStartTimeOnce() {
        // 0 means not yet recorded, so every later start keeps the first time.
        if (getLong(KEY_FIRST_START_TIME, 0L) == 0L) putLong(KEY_FIRST_START_TIME, System.currentTimeMillis())
    }

    /** True until the changelog has been offered once. */
    fun isFirstUseForChangeLog(): Boolean = getBoolean(KEY_FIRST_USE_CHANGELOG, true)

    /**
     * The default of true makes a fresh install count as first use; once cleared it stays false.
     */
    fun clearFirstUseForChangeLog() = putBoolean(KEY_FIRST_USE_CHANGELOG, false)

    companion object {
        const val KEY_USER_AGREED = "keyUserAgreed"
        const val KEY_API_ADDRESS = "keyApiAddress"
        const val KEY_ENABLE_API = "enableAPI"
        const val KEY_AUTO_PLAY_SOUND = "autoPlaySound"
        const val KEY_LEAVE_APP_TIME = "keyLeaveAppTime"
        const val KEY_FIRST_START_TIME = "keyFirstStartTime"
        const val KEY_FIRST_USE_CHANGELOG = "keyFirstUseForChangeLog"
    }
}
