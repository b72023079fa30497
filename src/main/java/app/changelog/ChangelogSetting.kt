/*
 * Stores changelog flags as BackupSetting booleans. The shown flag is keyed by the current version
 * code as a string, so each new version code starts unshown. Upgrade-ignore flags are keyed by a
 * fixed prefix plus the given version code.
 */
package app.changelog

import android.content.Context

import logger.Logger

import name.sydalia.base.AppUtils
import name.sydalia.base.BackupSetting

internal class ChangelogSetting : BackupSetting() {
    private val tag = "ChangelogSetting"

    /*
     * 是否显示过更新日志
     */
    fun markChangelogShown(context: Context, isShown: Boolean) {
        this.putBoolean(name.sydalia.base.AppUtils.getVersionCode(context).toString(), isShown)
    }

    fun hasShownChangelog(context: Context): Boolean {
        val code = AppUtils.getVersionCode(context).toString()
        Logger.tag(this.tag).debug("hasShowChangelog: $code")
        // Returns false when nothing was stored for this version.
        return this.getBoolean(code, false)
    }

    /**
     * 是否忽略某个版本的升级
     * @param keyVersionCode 对应的按版本号
     */
    fun isUpgradeIgnored(keyVersionCode: Int): Boolean {
        return this.getBoolean("keyIgnoreUpgrade$keyVersionCode", false)
    }

    fun ignoreUpgrade(keyVersionCode: Int) {
        this.putBoolean("keyIgnoreUpgrade$keyVersionCode", true)
    }

    companion object {
    }
}
