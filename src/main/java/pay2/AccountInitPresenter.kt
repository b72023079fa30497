/*
 * Makes sure a device id is stored. Then, if the network is available and a session is stored, it
 * passes the session's pro flag to PayCenter and asks PayCenter to check the device status.
 * initAccount runs these two steps in that order, but ensureDeviceId returns at once because its
 * work runs on a GlobalScope IO coroutine. The nested listener turns each status result into an
 * EventCenter post or a log line.
 */
package pay2

import android.content.Context
import event.EventCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logger.Logger
import name.sydalia.base.AppUtils
import name.sydalia.base.data.LogCenter

class AccountInitPresenter {

    private val tag = "AccountInitPresenter"

    private val paySettings = AccountRepository()

    private val sessionListener = SessionListener()

    fun ensureDeviceId(reason: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // Only an empty stored id is replaced, so an existing id survives later calls.
            if (paySettings.getDeviceId().isEmpty()) {
                LogCenter.logErrorPay("deviceId is empty --> ${paySettings.getDeviceId()} reason:$reason")
                // the new device id is the identity hash of a freshly created value
                val deviceId =
                    System.identityHashCode(AppUtils.randomUuid()).toString()
                paySettings.saveDeviceId(deviceId)
                LogCenter.logErrorPay("new deviceId is  --> ${paySettings.getDeviceId()} reason:$reason")
            }
        }
    }

    fun syncPayStatus(context: Context) {
        if (AppUtils.isNetworkAvailable(context)) {
            // Without a stored session, or when the stored session fails to parse, nothing is
            // checked and the pro flag is left as it was.
            paySettings.getSession()?.let { session ->
                PayCenter.getInstance().setProUser(session.isPro)
                val deviceId = paySettings.getDeviceId()
                Logger.tag(tag).log("check pay deviceId $deviceId")
                PayCenter.getInstance().checkDeviceStatus(
                    session.appid,
                    session.userid,
                    deviceId,
                    sessionListener
                )
            }
        }
    }

    fun initAccount(context: Context, reason: String) {
        ensureDeviceId(reason)
        syncPayStatus(context)
    }

    class SessionListener : PayCenter.DeviceStatusListener {
        override fun onExpired() {
            // session已过期
            EventCenter.post("name.sydalia.account.session.expire")
        }

        override fun onActivating() {
            EventCenter.post("name.sydalia.account.session.normal")
        }

        /**
         * An invalid session posts no event and logs nothing.
         */
        override fun onInvalidSession() {
        }

        override fun onBindOther() {
            // 被其它设备挤下线了
            EventCenter.post("name.sydalia.account.session.bindOther")
        }

        override fun onError(error: String) {
            LogCenter.logErrorPay("检查session状态异常 $error")
        }
    }
}
