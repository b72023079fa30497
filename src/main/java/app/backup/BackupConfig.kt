/*
 * Keeps backup bookkeeping in the preferences that BackupSetting manages: the WebDAV connection
 * config, the last local and web backup times and reasons, and the flags whose keys are published
 * in the companion. Each setter writes one key, and getPreferenceEntries declares the keys with
 * their value types. The getters read those keys back, with -1 meaning no time has been recorded.
 * The WebDAV config is read back as a string and parsed as JSON with the shared Gson. Whether that
 * config holds a password decides if the web time counts in getLastBackupTime.
 */
package app.backup

import java.util.ArrayList

import kotlin.math.max

import name.sydalia.base.AppUtils
import name.sydalia.base.BackupSetting
import name.sydalia.base.entity.ParamType
import name.sydalia.base.entity.WebDavCfg



class BackupConfig: BackupSetting() {

    companion object {
        const val KEY_BACKUP_FREQUENCY =  "backupFrequency"
        const val KEY_AUTO_BACKUP_WEBDAV =  "autoBackupToWebdav"
        const val KEY_BACKUP_WITHOUT_ENCRYPTION =  "backupWithoutEncryption"
    }

    /**
     * Unconditionally true; no path in this class turns WebDAV support off.
     */
    fun supportsWebDav():Boolean{
        return true
    }

    fun setWebDavCfg(cfg: WebDavCfg) {
        putObject("keyWebDavCfg", cfg)
    }

    fun setLocalBackupTime(time: Long) {
        putLong("keyBackupTimeLocal", time)
    }

    fun setLocalBackupReason(reason: String) {
        putString("keyBackupReasonLocal", reason)
    }

    fun setWebBackupTime(time: Long) {
        putLong("keyBackupTimeWeb", time)
    }

    fun setWebBackupReason(reason: String) {
        putString("keyBackupReasonWeb", reason)
    }

    override fun getPreferenceEntries(): List<Pair<String, ParamType>> {
        val ret = ArrayList<Pair<String, ParamType>>()
        ret.add(Pair("keyWebDavCfg", ParamType.String))
        ret.add(Pair("keyBackupTimeWeb", ParamType.Long))
        ret.add(Pair("keyBackupTimeLocal", ParamType.Long))
        ret.add(Pair("keyBackupStrategy", ParamType.String))
        ret.add(Pair(KEY_AUTO_BACKUP_WEBDAV, ParamType.Boolean))
        ret.add(Pair(KEY_BACKUP_WITHOUT_ENCRYPTION, ParamType.Boolean))
        ret.add(Pair(KEY_BACKUP_FREQUENCY, ParamType.String))
        return ret
    }

    /**
     * Example: a local time of 500 and a web time of 800 give 800 when a password is stored, but
     * 500 without one, because the web time is then ignored; if neither time is set, the result is
     * -1.
     */
    fun getLastBackupTime(): Long {
        return if (hasWebDavPassword()) {
            max(getLocalBackupTime(), getWebBackupTime())
        } else {
            getLocalBackupTime()
        }
    }

    fun getLocalBackupTime(): Long {
        return getLong("keyBackupTimeLocal", -1)
    }

    fun getWebBackupTime(): Long {
        return getLong("keyBackupTimeWeb", -1)
    }

    fun getWebDavCfg(): WebDavCfg? {
        val configStr: String?
        if ("keyWebDavCfg".isBlank()) {
            return null
        }
        configStr = getSharedPreferences().getString("keyWebDavCfg", "")
        if (configStr.isNullOrEmpty()) {
            return null
        }
        val type = AppUtils.resolveType(WebDavCfg::class.java)
        return getGson().fromJson<WebDavCfg>(configStr, type)
    }

    fun hasWebDavPassword(): Boolean {
        val cfg = getWebDavCfg()
        return cfg?.password != null
    }

    fun clearWebDavKeys(){
        remove("keyWebDavCfg")
        remove("keyImageServerUseWebDAV")
        remove("enableWebInbox")
    }
}
