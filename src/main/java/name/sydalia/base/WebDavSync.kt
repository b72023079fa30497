/*
 * Sends local broadcasts through LocalBroadcastManager on the stored application context, so they
 * reach only receivers in this process. There is one action each for a WebDAV configuration, a
 * completed purchase and a user-data change.
 */
package name.sydalia.base

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import logger.Logger
import name.sydalia.base.entity.WebDavCfg
import name.sydalia.base.entity.Wrap

object WebDavSync {

    fun sendWebDavConfig(entity: WebDavCfg) {
        val intent = Intent("name.sydalia.action.webDAVConfig")
        intent.putExtra("entity", entity)
        // This needs AppContext.onCreate to have run first. Receivers find the configuration under
        // the extra key "entity".
        LocalBroadcastManager.getInstance(AppContext.sAppContext)
            .sendBroadcast(intent)
    }

    fun sendBuySuccessBroadcast() {
        val intent = Intent("name.sydalia.action.actionBuySuccess")
        LocalBroadcastManager.getInstance(AppContext.sAppContext)
            .sendBroadcast(intent)
    }

    /**
     * Starts a WebDAV backup of the user's data, as for a change made by the app itself.
     */
    fun startSync() {
        sendDataChangeBroadcast(Wrap.eventAutoWeb("开通 PRO"))
    }

    /**
     * 数据变更时发送广播
     */
    fun sendDataChangeBroadcast(reason: Wrap.BackupEvent) {
        Logger
            .tag("DataSafe")
            .debug("broadcastDataChange for $reason")
        val intent = Intent("name.sydalia.action.userDataChange")
        // Receivers read the backup event under the extra key "reason".
        intent.putExtra("reason", reason)
        LocalBroadcastManager.getInstance(AppContext.sAppContext)
            .sendBroadcast(intent)
    }

}
