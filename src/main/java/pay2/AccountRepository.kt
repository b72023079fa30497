/*
 * Keeps account and pay state in the key-value storage inherited from BackupSetting. Objects such
 * as the session, server config and app version are stored as Gson JSON strings, while the device
 * id, flags and a timestamp are stored as plain values. Readers fall back to a default when a key
 * is missing, and the JSON readers also return null when parsing throws.
 */
package pay2

import logger.Logger
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.AppServerConfig
import name.sydalia.account.entity.AppVersion
import name.sydalia.base.BackupSetting
import name.sydalia.base.entity.ParamType

class AccountRepository : BackupSetting() {

    private val tag = "PaySetting"

    /**
     * Lists only the device id and the expired-notice flag with their types; the other keys are
     * read and written in this class but are not listed here.
     */
    override fun getPreferenceEntries(): MutableList<Pair<String, ParamType>> {
        return mutableListOf(
            Pair(keyDeviceId, ParamType.String),
            Pair(keyShowCodeExpired, ParamType.Boolean),
        )
    }

    companion object {
        private const val keyCheckBiuTime = "keyCheckBiuTime"
        private const val keyServerConfig = "keyServerConfig"
        private const val keyAppVersionConfig = "keyAppVersionConfig"
        private const val keySession = "keySession"
        private const val keyDeviceId = "keyDeviceId"
        private const val keyBiu = "keyBiu"
        private const val keyShowCodeExpired = "keyShowCodeExpired"
        private const val keyHasShowPaySuccess = "keyHasShowPaySuccess"
    }

    /** The channel that start() records. */
    var channel = ""

    /** Records that the PRO state was confirmed by the server, with its channel and time. */
    fun start() {
        // The channel goes under keyBiu and the current time in milliseconds under
        // keyCheckBiuTime; stop removes only keyBiu and leaves the time in place.
        saveBiuStatus(channel)
        saveCheckBiuTime()
    }

    fun stop() {
        clearBiuStatus()
    }

    fun saveAppConfig(config: AppServerConfig) {
        saveServerConfig(config)
        // A null version leaves any app version saved earlier in place.
        config.version?.let { saveAppVersion(it) }
    }

    fun hasShownProNotice(): Boolean = hasShownPaySuccess()

    /** Drops the stored session, so that the next login stores a fresh one. */
    fun refresh() {
        clearSession()
    }

    fun saveAppVersion(data: AppVersion) {
        val json = getGson().toJson(data)
        putString(keyAppVersionConfig, json)
    }

    fun saveServerConfig(entity: AppServerConfig) {
        val json = getGson().toJson(entity)
        putString(keyServerConfig, json)
    }

    fun saveSession(entity: AccountSession) {
        val json = getGson().toJson(entity)
        // The full session JSON is written to the log before it is stored.
        Logger.tag(tag).log("saveSession: ")
        Logger.tag(tag).info(json)
        putString(keySession, json)
    }

    fun clearSession() {
        remove(keySession)
    }

    fun saveBiuStatus(biuStatus: String) {
        putString(keyBiu, biuStatus)
    }

    fun saveCheckBiuTime() {
        putLong(keyCheckBiuTime, System.currentTimeMillis())
    }

    fun saveDeviceId(deviceId: String) {
        putString(keyDeviceId, deviceId)
    }

    fun setShowCodeExpired(show: Boolean) {
        putBoolean(keyShowCodeExpired, show)
    }

    fun getDeviceId(): String {
        return getString(keyDeviceId, "")
    }

    fun getServerConfig(): AppServerConfig? {
        val json = getString(keyServerConfig, "")
        Logger.info(json)
        // A missing key yields the default "", which is returned as null.
        return if (json.isEmpty()) {
            null
        } else {
            try {
                getGson().fromJson(json, AppServerConfig::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
    }

    fun getSession(): AccountSession? {
        val json = getString(keySession, "")
        return if (json.isEmpty()) {
            null
        } else {
            // Text that does not parse prints its stack trace and also yields null, so callers
            // cannot tell it apart from a missing session.
            try {
                getGson().fromJson(json, AccountSession::class.java)
            } catch (ex: Exception) {
                ex.printStackTrace()
                null
            }
        }
    }

    fun isShowCodeExpired(): Boolean {
        return getBoolean(keyShowCodeExpired, false)
    }

    fun markPaySuccessShown() {
        putBoolean(keyHasShowPaySuccess, true)
    }

    fun hasShownPaySuccess(): Boolean {
        return getBoolean(keyHasShowPaySuccess, false)
    }

    fun clearBiuStatus() {
        remove(keyBiu)
    }

    fun clearSessionAvatar() {
        // Without a stored session this does nothing; otherwise the avatar is blanked and the
        // whole session is saved again, which logs it too.
        val session = getSession()
        session?.avatar = ""
        session?.let {
            saveSession(it)
        }
    }

}
