/*
 * Bundles account side effects: local broadcasts for login and logout, an account-bound dialog and
 * an expired-PRO dialog, clearing the session, and an MD5 hex helper. Each read of paySettings
 * builds a new AccountRepository, so no instance is cached. Dialog buttons call the nested
 * listeners, which start login, open PayActivity or set the flag that hides the expiry dialog.
 */
package pay2

import name.sydalia.account.wrap.LoginResult
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.CustomAlertDialog
import event.EventCenter
import java.security.MessageDigest
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.AppContext

/**
 * The dialogs and the nested listeners read the account settings of the running app.
 */
object DataCleaner {
    private val paySettings get() = AccountRepository()

    fun sendLoginSuccess(extra: LoginResult) {
        // Login and logout use different actions but the same "entity" extra; logout sends a
        // LoginResult built from null.
        val intent = Intent("name.sydalia.account.loginSuccess")
        intent.putExtra("entity", extra)
        LocalBroadcastManager.getInstance(AppContext.sAppContext)
            .sendBroadcast(intent)
    }

    fun sendLogoutSuccess() {
        val intent = Intent("name.sydalia.account.logoutSuccess")
        intent.putExtra("entity", LoginResult(null))
        LocalBroadcastManager.getInstance(AppContext.sAppContext)
            .sendBroadcast(intent)
    }

    fun showAccountBoundDialog(context: Context) {
        // The logout event is posted before the dialog shows, so it goes out even if the user
        // cancels.
        EventCenter.post("name.sydalia.account.logoutSuccess")
        CustomAlertDialog.Builder(context)
            .setTitle("账号绑定提示")
            .setMessage("该账号已在其他设备上登录，是否重新去重新登录")
            .setPositiveButton("去登录", LoginDialogClickListener(context))
            .setNegativeButtonToCancel()
            .show()
    }

    fun showProExpiredDialog(context: Context) {
        // The pro flag is cleared on every call, before the never-remind check, so a hidden dialog
        // still downgrades the user.
        PayCenter.getInstance().setProUser(false)
        if (paySettings.isShowCodeExpired()) {
            return
        }
        CustomAlertDialog.Builder(context)
            .setTitle("PRO状态已过期")
            .setMessage(
                "你的 PRO 状态已过期，你可以选择续费，或者将会被自动降级为普通用户，应用将会保留之前所有的" +
                        "操作数据，但是 PRO 功能将无法使用。"
            )
            .setPositiveButton("续费购买", PayDialogClickListener(context))
            .setNegativeButtonToCancel()
            .setHelpButton("不再提示", NeverRemindClickListener())
            .show()
    }

    /** Forgets the stored session and the PRO state, and tells the screens of the logout. */
    fun clearAll() {
        paySettings.clearSession()
        PayCenter.getInstance().setProUser(false)
        sendLogoutSuccess()
    }

    fun md5(value: String): String {
        val bytes: ByteArray = MessageDigest.getInstance("MD5").digest(value.toByteArray())
        // Each byte becomes two lowercase hex digits, negative bytes included (-1 gives "ff"), so
        // the 16-byte digest yields 32 characters.
        return bytes.joinToString("") { b -> "%02x".format(b) }
    }

    class LoginDialogClickListener(private val context: Context) :
        CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
            PayCenter.startLogin(context)
        }
    }

    class PayDialogClickListener(private val context: Context) :
        CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
            PayActivity.launch(context)
        }
    }

    class NeverRemindClickListener : CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
            // Makes every later showProExpiredDialog call return before building the dialog.
            paySettings.setShowCodeExpired(true)
        }
    }

}
