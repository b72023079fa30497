/*
 * Base for the app's fragments, tying them to local broadcasts and a progress dialog through the
 * host activity. onCreate registers localReceiver for the login, logout and exit actions.
 * onViewCreated records a page view with parameters from addAnalyticsParams. onActivityCreated
 * marks the fragment visible and creates the progress dialog, and onDestroy cancels the dialog and
 * unregisters. Because onViewCreated runs before onActivityCreated, the dialog does not exist yet
 * during view setup.
 */
package name.sydalia.base

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.FeedbackDialogs
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.wrap.LoginResult
import app.util.StatisticsTracker

/**
 * Fragment基类
 */
abstract class BaseFragment : Fragment() {

    private var visible: Boolean = false
    var progressDialog: ProgressDialog? = null

    val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onBroadcast(intent.action, intent)
        }

    }


    private fun createProgressDialog() {
        // Built on the host activity and created only in onActivityCreated, so progressDialog is
        // null before then.
        progressDialog = ProgressDialog(activity)
        progressDialog?.setCanceledOnTouchOutside(false)
    }

    override fun onDestroy() {
        progressDialog?.cancel()
        super.onDestroy()
        if (activity != null) {
            // Runs only while the host activity is reachable, since the receiver was registered on
            // that activity's LocalBroadcastManager.
            LocalBroadcastManager.getInstance(activity!!).unregisterReceiver(localReceiver)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (activity != null) {
                activity!!.onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        setVisible(false)
    }

    fun dismissProgressDialog() {
        FeedbackDialogs.cancelDialog(activity, progressDialog)
    }

    open fun onBroadcast(action: String?, intent: Intent) {
        // Handles only login success, exit and logout. Exit finishes the whole host activity, not
        // just this fragment.
        when (intent.action) {
            "name.sydalia.account.loginSuccess" -> {
                // Needs a LoginResult under "entity", or the cast throws. A null session skips
                // onLoginSuccess.
                val loginEntity = intent.getSerializableExtra("entity") as LoginResult
                loginEntity.session?.let { onLoginSuccess(it) }
            }
            "name.sydalia.action.exitApp" -> {
                if (activity != null) {
                    activity!!.finish()
                }
            }
            "name.sydalia.account.logoutSuccess" -> onLogoutSuccess()
        }
    }

    open fun onLoginSuccess(session : AccountSession) {

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A LinkedHashMap keeps the parameters in the order addAnalyticsParams inserts them.
        val params: MutableMap<String, Any> = LinkedHashMap()
        // 默认参数
        addAnalyticsParams(params)
        StatisticsTracker.recordPageViewWithParams(getPageName(), params)
    }

    open fun onLogoutSuccess() {
        // 自定义退出登录的操作
    }

    open fun getPageName(): String {
        return ""
    }

    protected fun registerReceiverActions(actions: List<String>) {
        val localBroadcast = activity?.let { LocalBroadcastManager.getInstance(it) }
        val intentFilter = IntentFilter()
        for (action in actions) {
            intentFilter.addAction(action)
        }
        localBroadcast?.registerReceiver(localReceiver, intentFilter)
    }

    protected fun registerActions(vararg actions: String) {
        // If the fragment has no activity yet, localBroadcast is null and nothing is registered,
        // with no error raised.
        val localBroadcast = activity?.let { LocalBroadcastManager.getInstance(it) }
        val intentFilter = IntentFilter()
        for (action in actions) {
            intentFilter.addAction(action)
        }
        localBroadcast?.registerReceiver(localReceiver, intentFilter)
    }

    open fun setVisible(visible: Boolean) {
        this.visible = visible
    }

    open fun addAnalyticsParams(params: MutableMap<String, Any>) {
    }

    fun showProgress() {
        showProgress("")
    }

    fun showProgress(msg: String) {
        setProgressMessage(msg)
        // Before onActivityCreated, progressDialog is still null: setProgressMessage skips it, and
        // the null is handed on to showDialogSafely.
        FeedbackDialogs.showDialogSafely(activity, progressDialog)
    }

    fun setProgressMessage(msg: String) {
        if (progressDialog != null) {
            progressDialog!!.setMessage(msg)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerActions("name.sydalia.account.loginSuccess", "name.sydalia.account.logoutSuccess", "name.sydalia.action.exitApp")
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setVisible(true)
        createProgressDialog()
    }
}
