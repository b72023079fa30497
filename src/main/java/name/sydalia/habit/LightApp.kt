/*
 * The Application class sets things up at startup in this order: payment from the server config,
 * backup settings, crash logging into the external Error folder, logging, nine-grid image loading,
 * and the saved dark mode.
 */
package name.sydalia.habit

import app.backup.BackupManager
import app.settings.DarkModeChecker

import com.lzy.ninegrid.NineGridView

import crash.CrashHandler

import logging.LogKit

import name.sydalia.base.AppContext
import name.sydalia.habit.backup.LightBackupConfig

import pay2.AccountRepository
import pay2.PayCenter

import pay.PayInfo

class LightApp : AppContext() {
    override val appName: String
        get() = "Habit"

    /**
     * 异常日志保存路径
     */
    val errorLogDir: String
        get() = "${getExternalFilesDir("Error")}"

    override fun onCreate() {
        super.onCreate()

        // If no server config comes back, PayInfo is built from a null value.
        val serverConfig = AccountRepository().getServerConfig()

        val payInfo = PayInfo(serverConfig?.payInfo)

        PayCenter.getInstance().setPayInfo(payInfo)
        BackupManager.getInstance().setBackupConfig(LightBackupConfig())
        // If install returns null, no log directory is set.
        CrashHandler.install(applicationContext)?.let {
            it.setLogDir(errorLogDir)
        }
        initLogging()
        NineGridView.setImageLoader(NineGridImageLoader())
        // A dark-mode range the user saved is applied at each start.
        DarkModeChecker().applySavedNightMode()
    }

    /**
     * General output and logcat are turned off, xLog is turned on, and install applies these
     * settings.
     */
    fun initLogging() {
        LogKit.instance()
            .enableLog(false)
            .logcat(false)
            .xLog(true)
            .install()
    }

    class NineGridImageLoader : NineGridView.ImageLoader
}
