/*
 * Base for the app's activities. onCreate styles the status bar and action bar, marks the page
 * visible, creates the shared progress dialog and registers one local broadcast receiver for six
 * app actions. Each matching broadcast goes to onAppBroadcast, which turns the known actions into
 * the open hooks onUserDataChanged, onLoginSuccess and onLogoutSuccess, or finishes the activity.
 * onResume records a page view under getPageName, and onDestroy cancels the dialog and unregisters
 * the receiver. The progress helpers and action bar setters dereference with !!, so they assume
 * onCreate has run and the theme supplies an action bar.
 */
package name.sydalia.base

import android.Manifest
import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.FeedbackDialogs
import logger.Logger
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.wrap.LoginResult
import name.sydalia.habit.R
import app.util.StatisticsTracker

abstract class BaseActivity : AppCompatActivity() {

    var progressDialog : ProgressDialog? = null
    private var visible: Boolean = false
    /**
     * One receiver is shared by every registration call. It forwards to onAppBroadcast, so
     * subclasses extend the handling by overriding that method.
     */
    private val localReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            onAppBroadcast(intent.action, intent)
        }

    }

    val storagePermissions : Array<String> = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)


    open fun onUserDataChanged() {

    }

    protected fun hideActionBar() {
        supportActionBar?.hide()
    }

    protected fun clearActionBarElevation() {
        supportActionBar?.elevation = 0f
    }

    protected fun setActionBarStateRes(goback: Boolean, @StringRes res: Int) {
        setActionBarState(goback, getString(res))
    }

    protected fun setActionBarState(goback: Boolean, title: String) {
        // Throws if the theme supplies no action bar, because of the !! dereference.
        supportActionBar!!.setDisplayHomeAsUpEnabled(goback)
        supportActionBar!!.setDisplayShowHomeEnabled(goback)
        setActionBarTitle(title)
    }

    private fun createProgressDialog() {
        progressDialog = ProgressDialog(this)
        progressDialog?.setCanceledOnTouchOutside(false)
    }


    /**
     * 有帐户登录
     */
    protected open fun onLoginSuccess(session: AccountSession) {

    }

    /**
     * 退出登录
     */
    protected open fun onLogoutSuccess() {
    }

    /**
     * 用于统计界面
     */
    open fun getPageName(): String {
        return this.javaClass.simpleName
    }

    /**
     * Same as registerActions but takes a list. Each call adds another filter for the same
     * localReceiver, and the single unregister in onDestroy removes all of them.
     */
    fun registerReceiverActions(actions: List<String>) {
        val localBroadcast = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        for (action in actions) {
            intentFilter.addAction(action)
        }
        localBroadcast.registerReceiver(localReceiver, intentFilter)
    }

    open fun onAppBroadcast(action: String?, intent: Intent) {
        // Switches on intent.action, not on the action parameter. webDAVConfig and backupTip are
        // registered in onCreate but have no branch here, so they do nothing unless a subclass
        // overrides this method.
        when (intent.action) {
            "name.sydalia.action.userDataChange" -> {
                onUserDataChanged()
            }
            "name.sydalia.account.loginSuccess" -> {
                // The sender must put a LoginResult under "entity", or this cast throws. A null
                // session skips onLoginSuccess.
                val loginEntity = intent.getSerializableExtra("entity") as LoginResult
                loginEntity.session?.let { onLoginSuccess(it) }
            }
            "name.sydalia.account.logoutSuccess" -> onLogoutSuccess()
            "name.sydalia.action.exitApp" -> {
                finish()
            }
        }
    }


    protected fun registerActions(vararg actions: String) {
        val localBroadcast = LocalBroadcastManager.getInstance(this)
        val intentFilter = IntentFilter()
        for (action in actions) {
            intentFilter.addAction(action)
        }
        localBroadcast.registerReceiver(localReceiver, intentFilter)
    }

    protected fun setActionBarBackground() {
        val actionBar = supportActionBar
        if (actionBar != null) actionBar.setBackgroundDrawable(ColorDrawable(resources.getColor(
                R.color.action_bar_background
        )))
    }

    /**
     * 设置窗口背景色
     *
     * @param color color to set
     */
    protected fun setWindowBackground(@ColorInt color: Int) {
        window.decorView.setBackgroundColor(color)
    }


    /**
     * 设置ActionBar标题
     *
     * @param title 标题
     */
    protected fun setActionBarTitle(title: String?) {
        supportActionBar!!.title = title
    }

    /**
     * 设置底部导航栏颜色
     * @param color 颜色值
     */
    fun setNavigationBarColor(@ColorRes color: Int) {
        // Takes a colour resource id and resolves it, unlike setWindowBackground, which takes an
        // already resolved colour value.
        window.navigationBarColor = ContextCompat.getColor(this, color)
    }

    /**
     * 设置窗口为默认背景色
     */
    protected fun setDefaultWindowBackground() {
        setWindowBackground(resources.getColor(R.color.window_background))
    }

    open fun setPageVisible(visible: Boolean) {
        this.visible = visible
    }

    protected fun setSecondaryWindowBackground() {
        setWindowBackground(resources.getColor(R.color.window_background_secondary))
    }

    protected fun setDefaultNavigationBar() {
        setNavigationBarColor(R.color.action_bar_background)
    }

    fun showProcessing() {
        showProgressDialog("处理中...")
    }

    fun showProgressDialog(msg: String, cancelable: Boolean = true) {
        setProgressMessage(msg)
        // Throws if called before onCreate has built the dialog. cancelable defaults to true, so
        // Back dismisses the dialog unless the caller passes false.
        progressDialog!!.setCancelable(cancelable)
        FeedbackDialogs.showDialogSafely(this, progressDialog)
    }

    fun setProgressMessage(msg: String) {
        progressDialog!!.setMessage(msg)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (StatusBarHelper.isSupported(this)) {
            val decor = window.decorView
            // Clears only the light-status-bar bit and keeps every other flag, so the status bar
            // is drawn with light icons.
            decor.systemUiVisibility = decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
        setActionBarBackground()
        setPageVisible(true)
        createProgressDialog()
        registerActions("name.sydalia.action.userDataChange", "name.sydalia.action.webDAVConfig", "name.sydalia.action.backupTip", "name.sydalia.account.loginSuccess", "name.sydalia.account.logoutSuccess", "name.sydalia.action.exitApp")
        Logger.tag("test123").info("open Activity " + this.javaClass.simpleName)
    }

    override fun onDestroy() {
        // The dialog is cancelled before super.onDestroy so it is not left attached to a window
        // that is going away.
        progressDialog?.cancel()
        super.onDestroy()
        LocalBroadcastManager.getInstance(this).unregisterReceiver(localReceiver)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The home button acts as Back, yet the result of super is still returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        setPageVisible(false)
    }

    override fun onResume() {
        super.onResume()
        // Uses getPageName, which by default is the simple name of the runtime class.
        StatisticsTracker.recordPageView(getPageName())
    }

    fun dismissProgressDialog() {
        FeedbackDialogs.cancelDialog(this, progressDialog)
    }

}
