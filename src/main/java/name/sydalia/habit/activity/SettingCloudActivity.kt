/*
 * Settings screen for WebDav and local backups. The activity creates a BackupViewModel, attaches
 * itself to it and observes its result LiveData; each result refreshes the fragment's summaries
 * and shows the result message as a toast. The nested fragment inflates R.xml.setting_cloud, looks
 * preferences up lazily by key through companion helpers, and binds clicks that open WebDav
 * configuration, confirm and start a WebDav or local backup on the view model, or list local
 * backup files in a dialog. WebDav clicks are gated on a pro-user check; local clicks first need a
 * directory URI stored in the "backup_settings" shared preferences.
 */
package name.sydalia.habit.activity

import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.documentfile.provider.DocumentFile
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import app.backup.BackupConfig
import app.backup2.BackupManager
import app.dialog.CustomAlertDialog
import app.habit.util.AppActions
import app.time.DateFormatter
import res.AppConstants
import backup.BackupViewModel
import name.sydalia.base.ToastUtil
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.pref.XPreferenceUI
import name.sydalia.base.pref.XSwitchUI
import name.sydalia.habit.R
import name.sydalia.pic.activity.BaseSettingNewActivity
import pay2.PayCenter
import kotlinx.coroutines.launch

/**
 * 功能说明: 云备份设置页，包含WebDav配置、WebDav备份、本地备份选项及自动备份开关
 */
class SettingCloudActivity : BaseSettingNewActivity<SettingCloudActivity.SettingFragment>() {
    /**
     * Assigned in onCreate and read by the fragment through getViewModel, so it must be set before
     * any preference click reaches the view model.
     */
    lateinit var settingViewModel: BackupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The provider is scoped to this activity, so the same instance survives configuration
        // changes and is shared with the fragment.
        settingViewModel = ViewModelProvider(this)[BackupViewModel::class.java]
        AppActions.observeViewModel(this, settingViewModel, this)
        settingViewModel.attachActivity(this)
        // Observing with the activity as lifecycle owner delivers results only while it is
        // started, and each one goes to handleSettingResult.
        observeSettingResult()
    }

    private fun observeSettingResult() {
        settingViewModel.resultLiveData.observe(this) { handleSettingResult(this, it) }
    }

    override fun getTitleText(): String {
        return getString(R.string.cloudTitle)
    }

    override fun createFragment(): SettingFragment {
        return SettingFragment()
    }

    class SettingFragment : BaseSettingFragment() {

        /**
         * These lazy lookups run on first access, which must come after the preference XML is
         * inflated; otherwise findPreference returns null and the !! in the companion helpers
         * throws.
         */
        private val webDavPref: XPreferenceUI by lazy { findWebDavPref(this) }
        private val autoBackupSwitch: XSwitchUI by lazy { findAutoBackupSwitch(this) }
        private val backupToWebDavPref: XPreferenceUI by lazy { findBackupToWebDavPref(this) }
        private val localBackupFolderPref: XPreferenceUI by lazy { findLocalBackupFolderPref(this)}
        
        private val backupToLocalPref: XPreferenceUI by lazy { findBackupToLocalPref(this)}
        private val viewLocalBackupsPref: XPreferenceUI by lazy { findViewLocalBackupsPref(this) }

        /**
         * Source of the WebDav password check and the last backup time used by
         * checkWebDavConfigured and updateBackupStatus.
         */
        private val backupStore = BackupConfig()

        override fun getPreferenceResId(): Int {
            return R.xml.setting_cloud
        }

        override fun bindListeners() {
            webDavPref.setOnPreferenceClickListener { onWebDavClick(this, it) }
            backupToWebDavPref.setOnPreferenceClickListener { onBackupToWebDavClick(this, it) }
            // The summary is filled as soon as this preference reports it is initialized, not only
            // on resume.
            backupToWebDavPref.setInitCallback { refresh() }
            backupToLocalPref.setOnPreferenceClickListener { onBackupToLocalClick(this, it) }
            viewLocalBackupsPref.setOnPreferenceClickListener { onViewLocalBackupsClick(this, it) }
        }

         /**
          * The cast requires the fragment to be attached to a SettingCloudActivity whose onCreate
          * has already assigned settingViewModel.
          */
         fun getViewModel(): BackupViewModel {
            return (activity as SettingCloudActivity).settingViewModel
        }

        override fun onResume() {
            super.onResume()
            refresh()
        }

        /**
         * 检查WebDav是否已配置密码
         */
        private fun checkWebDavConfigured(): Boolean {
            // When no password is stored, a dialog offers to open WebDavCfgActivity and the method
            // returns false so the caller stops before any upload.
            if (!backupStore.hasWebDavPassword()) {
                // 弹出强提示，引导用户去配置
                CustomAlertDialog.Builder(requireContext())
                    .setTitle("提示")
                    .setMessage("你还没有配置云盘，请先去【更多】配置")
                    .setPositiveButtonRes(
                        R.string.confirm
                    ) { _, _ ->
                        startActivity(Intent(activity, WebDavCfgActivity::class.java))
                    }
                    .setNegativeButtonToCancel()
                    .show()
                return false
            }
            return true
        }

        /**
         * 执行备份到 WebDav 的逻辑
         */
         fun uploadBackup() {
            // The upload starts only from the dialog's confirm button; its outcome comes back
            // through resultLiveData to handleSettingResult, which calls refresh.
            if (!checkWebDavConfigured()) {
                return
            }
            CustomAlertDialog.Builder(requireContext())
                .setTitle(backupToWebDavPref.title.toString())
                .setMessage("数据将会上传至您的网盘 ${AppConstants.getWebDavFolder()} 文件夹中。")
                .setPositiveButtonRes(R.string.confirm) { view, dialog ->
                    getViewModel().backupWebDav()
                }
                .setNegativeButtonToCancel()
                .show()
        }

        fun refresh() {
            updateBackupStatus()
        }

         fun updateBackupStatus() {
            // A value of zero or less means no recorded backup, and the existing summary is left
            // unchanged.
            if (backupStore.getLastBackupTime() > 0) {
                val currTime = backupStore.getLastBackupTime()
                val dateTime = DateFormatter.formatMonthDayMinute(java.util.Date(currTime))
                backupToWebDavPref.setSummary("最近备份于：$dateTime")
            }
            // local folder summary
            val prefs = requireContext().getSharedPreferences("backup_settings", android.content.Context.MODE_PRIVATE)
            // The same file and key are read by onBackupToLocalClick and onViewLocalBackupsClick,
            // so all three agree on whether a folder is set.
            val dirUriStr = prefs.getString("backup_directory_uri", null)
            if (dirUriStr.isNullOrEmpty()) {
                localBackupFolderPref.setSummary("未设置")
            } else {
                try {
                    val uri = Uri.parse(dirUriStr)
                    // fromTreeUri or the document name can be null, in which case the raw URI
                    // string is shown; any exception while parsing or reading sets a failure
                    // summary instead.
                    val doc = DocumentFile.fromTreeUri(requireContext(), uri)
                    val name = doc?.name ?: dirUriStr
                    localBackupFolderPref.setSummary("当前目录：$name/LightPlus/Backup")
                } catch (e: Exception) {
                    localBackupFolderPref.setSummary("目录读取失败")
                }
            }
        }

        companion object {

            fun findWebDavPref(host: SettingFragment): XPreferenceUI {
                return host.findPreference("keyWebDav")!!
            }

            fun findAutoBackupSwitch(host: SettingFragment): XSwitchUI {
                return host.findPreference("autoBackupToWebdav")!!
            }

            fun findBackupToWebDavPref(host: SettingFragment): XPreferenceUI {
                return host.findPreference("keyBackupToWebDav")!!
            }

            fun findBackupToLocalPref(host: SettingFragment): XPreferenceUI {
                return host.findPreference("keyBackupToLocal")!!
            }

            fun findLocalBackupFolderPref(host: SettingFragment): XPreferenceUI {
                return host.findPreference("keyLocalBackupFolder")!!
            }

            fun findViewLocalBackupsPref(host: SettingFragment): XPreferenceUI {
                return host.findPreference("keyViewLocalBackups")!!
            }

            fun onWebDavClick(host: SettingFragment, preference: Preference): Boolean {
                // Non-pro users only get a toast; returning true marks the click as handled either
                // way.
                if (PayCenter.getInstance().isProUser()) {
                    val intent = Intent(host.activity, WebDavCfgActivity::class.java)
                    host.startActivity(intent)
                } else {
                    ToastUtil.showToastRes(R.string.proRequired)
                }
                return true
            }



            /**
             * 执行备份到 WebDav 的逻辑
             */
            fun onBackupToWebDavClick(host: SettingFragment, preference: Preference): Boolean {
                if (PayCenter.getInstance().isProUser()) {
                    host.uploadBackup()
                } else {
                    ToastUtil.showToastRes(R.string.proRequired)
                }
                return true
            }

            /**
             * 备份到已设置的本地备份目录
             */
            fun onBackupToLocalClick(host: SettingFragment, preference: Preference): Boolean {
                // Unlike the WebDav actions, local backup has no pro-user check, only the stored
                // directory check.
                val prefs = host.requireContext().getSharedPreferences("backup_settings", android.content.Context.MODE_PRIVATE)
                val dirUriStr = prefs.getString("backup_directory_uri", null)
                if (dirUriStr.isNullOrEmpty()) {
                    ToastUtil.show("尚未设置本地备份目录，请先在首页选择备份目录")
                } else {
                    CustomAlertDialog.Builder(host.requireContext())
                        .setTitle(host.backupToLocalPref.title.toString())
                        .setMessage("数据将保存至您选择的目录下LightPlus/Backup。")
                        .setPositiveButtonRes(R.string.confirm) { view, dialog ->
                            with(host) { getViewModel().backupLocal() }
                        }
                        .setNegativeButtonToCancel()
                        .show()
                }
                return true
            }

            fun onViewLocalBackupsClick(host: SettingFragment, preference: Preference): Boolean {
                val prefs = host.requireContext().getSharedPreferences("backup_settings", android.content.Context.MODE_PRIVATE)
                val dirUriStr = prefs.getString("backup_directory_uri", null)
                if (dirUriStr.isNullOrEmpty()) {
                    ToastUtil.show("尚未设置本地备份目录，请先在首页选择备份目录")
                } else {
                    // Launched in the view lifecycle scope, so the listing and dialog are
                    // cancelled if the fragment's view is destroyed first.
                    host.viewLifecycleOwner.lifecycleScope.launch {
                        // A failure while listing shows a toast and return@launch ends the
                        // coroutine before any view is built.
                        val files = try { BackupManager(host.requireContext()).listBackupFiles() } catch (e: Exception) { ToastUtil.show("读取备份列表失败：${e.message}"); return@launch }
                        try {
                            val ctx = host.requireContext()
                            // The scroll area is 320dp tall converted to pixels, for example 640
                            // px at density 2.0, so long lists scroll inside the dialog.
                            val sv = ScrollView(ctx).apply { isVerticalScrollBarEnabled = true; isFillViewport = true; layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (320 * resources.displayMetrics.density).toInt()) }
                            val container = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; val padding = (12*resources.displayMetrics.density).toInt(); setPadding(padding, padding, padding, padding); layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
                            // An empty list shows a single placeholder line instead of items;
                            // otherwise each file gets a bold name, a time and size line, and a
                            // 1dp divider.
                            if (files.isEmpty()) { container.addView(TextView(ctx).apply { text = "暂无备份文件"; setTextSize(14f) }) } else { files.forEach { f ->
                                val item = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL; setPadding(0, (8*resources.displayMetrics.density).toInt(), 0, (8*resources.displayMetrics.density).toInt()); layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) }
                                val title = TextView(ctx).apply { text = f.name; setTextSize(16f); typeface = Typeface.DEFAULT_BOLD }
                                val dt = DateFormatter.formatMonthDayMinute(java.util.Date(f.lastModified))
                                val size = formatSize(f.size)
                                val sub = TextView(ctx).apply { text = "时间：$dt    大小：$size"; setTextSize(13f) }
                                item.addView(title)
                                item.addView(sub)
                                val divider = View(ctx).apply { setBackgroundColor(0xFFEFEFEF.toInt()); layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (1*resources.displayMetrics.density).toInt()) }
                                item.addView(divider)
                                container.addView(item)
                            } }
                            sv.addView(container)
                            CustomAlertDialog.Builder(ctx)
                                .setTitle("本地备份文件列表")
                                .setContentView(sv)
                                .setPositiveButtonRes(R.string.confirm) { v, d -> d.dismiss() }
                                .show()
                        } catch (e: Exception) {
                            // Errors while building the views or showing the dialog are reported
                            // as a toast with the exception message.
                            ToastUtil.show("读取备份列表失败：${e.message}")
                        }
                    }
                }
                return true
        }

        /**
         * Sizes of at least 1 MiB show one decimal in MB, from 1024 bytes whole KB, otherwise raw
         * bytes: 1572864 gives "1.5 MB", 1536 gives 1.5 which formats as "2 KB", 500 gives "500
         * B". The default locale decides the decimal separator.
         */
        private fun formatSize(size: Long): String {
                val mb = 1024 * 1024.0
                return if (size >= mb) String.format(java.util.Locale.getDefault(), "%.1f MB", size / mb) else if (size >= 1024) String.format(java.util.Locale.getDefault(), "%.0f KB", size / 1024.0) else "$size B"
        }

        }
    }

    companion object {
        /**
         * The fragment may be null when no fragment is attached; then only the toast is shown and
         * no summary is refreshed.
         */
        fun handleSettingResult(activity: SettingCloudActivity, result: ActionResult) {
            // Refresh UI based on result
            activity.fragment?.refresh()
            ToastUtil.show(result.msg)
        }
    }

}
