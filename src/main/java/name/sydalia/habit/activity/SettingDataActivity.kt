/*
 * Shows a settings screen for backing up and restoring data. Export asks for confirmation, then an
 * IO coroutine writes LightBackup's formatted data to a file in app storage, and the file is
 * shared from the main thread. Import opens a file picker with request code 12, and
 * onActivityResult sends that result to importFromIntent. That method copies the picked content
 * into a temp file, restores from it off the main thread, and then shows the result message back
 * on the main thread. Each background job opens a progress indicator before it starts and
 * dismisses it when it finishes on the main thread.
 */
package name.sydalia.habit.activity

import analytics.Analytics
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.preference.Preference
import helper.InitCallback
import androidx.documentfile.provider.DocumentFile
import event.ProgressEvents
import storage.FileUtils
import res.AppConstants
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.base.FileLogger
import name.sydalia.base.ToastUtil
import name.sydalia.base.entity.ActionResult
import name.sydalia.base.pref.XPreferenceUI
import name.sydalia.base.sheet.SheetTipFragment
import name.sydalia.habit.backup.LightBackup
import name.sydalia.pic.activity.BaseSettingNewActivity
import picker.FilePicker
import java.io.File
import name.sydalia.habit.R

/**
 * The base activity supplies the title and the fragment through these hooks, and all the behaviour
 * lives in SettingFragment.
 */
class SettingDataActivity : BaseSettingNewActivity<SettingDataActivity.SettingFragment>() {
  override fun getTitleText(): String {
    return getString(R.string.ab_data)
  }

  override fun createFragment(): SettingFragment {
    return SettingFragment()
  }

  class SettingFragment : BaseSettingNewActivity.BaseSettingFragment() {
    /**
     * Lazy so that findPreference runs only after the hierarchy from getPreferenceResId is
     * inflated. The !! in the finder methods throws if the XML lacks either key.
     */
    val exportPreference by lazy { findExportPreference() }
    val importPreference by lazy { findImportPreference() }

    override fun getPreferenceResId(): Int {
      return R.xml.setting_data
    }

    override fun bindListeners() {
      exportPreference.setOnPreferenceClickListener { preference: Preference ->
        onExportPreferenceClick(
          preference
        )
      }
      importPreference.setOnPreferenceClickListener { preference: Preference ->
        onImportPreferenceClick(
          preference
        )
      }
      // The init callback only calls openImportDialog, which resets the preference's background.
      importPreference.setInitCallback(object : InitCallback {
        override fun onInit() {
          openImportDialog()
        }
      })
    }

    private fun findExportPreference(): XPreferenceUI {
      return findPreference("keyExportData")!!
    }

    private fun findImportPreference(): XPreferenceUI {
      return findPreference("keyImportData")!!
    }

    /**
     * Only request code 12 is handled here, the same code passed to FilePicker in
     * onImportPreferenceClick. Other codes go only to the superclass.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(
      requestCode: Int, resultCode: Int,
      data: Intent?
    ) {
      super.onActivityResult(requestCode, resultCode, data)
      // 12 is the request code used when opening the import file picker
      if (requestCode == 12) {
        importFromIntent(resultCode, data)
      }
    }

    private fun onExportPreferenceClick(
      preference: Preference
    ): Boolean {
      val context = requireContext()
      SheetTipFragment.Builder(context)
        .setTitle("导出数据")
        .setMessage("你的个人数据将会被导出为一份纯文本文件，文件格式为 JSON 格式，你可以将该文件存储在自己的网络云盘或者本地，以便在合适的时候，重新选择导入，即可恢复数据。")
        .setAutoDismiss()
        .setPositiveButton("导出", object : SheetTipFragment.OnConfirmListener {
          override fun onConfirm(view: View, tipFragment: SheetTipFragment) {
            exportData()
          }
        })
        .show(activity as SettingDataActivity)
      // Returning true marks the click as handled, so no further click handling runs.
      return true
    }

    private fun onImportPreferenceClick(
      preference: Preference
    ): Boolean {
      FilePicker.openFilePicker(activity, 12)
      return true
    }

    private fun exportData() {
      showProgress(getString(R.string.backup_in_progress_key))

      // GlobalScope coroutines are not tied to the fragment's lifecycle, so the write continues
      // even if the screen is closed. The nested Main launch then shares the file and dismisses
      // progress.
      GlobalScope.launch(Dispatchers.IO) {
        val backupObj = LightBackup()
        val backupData = backupObj.formatBackupData()
        val file = File(activity?.filesDir, AppConstants.getExportFileName())
        FileUtils.writeTextFile(file, backupData)

        Analytics.log("export")
        GlobalScope.launch(Dispatchers.Main) {
          FileLogger.shareFile(baseActivity, file.path)
          dismissProgress()
        }
      }
    }

    private fun openImportDialog() {
      importPreference.setDefaultBackground()
    }

    fun importFromIntent(resultCode: Int, data: Intent?) {
      // A cancelled picker or a null intent returns here without any message. A result whose
      // intent has no URI throws at data.data!!.
      if (data == null || resultCode != Activity.RESULT_OK) {
        return
      }
      val inputStream = activity?.contentResolver?.openInputStream(
        data.data!!
      )
      // Read on the main thread before the coroutine starts. If it is null, File.createTempFile
      // falls back to the system's default temp directory.
      val cacheDir = activity?.externalCacheDir
      if (inputStream == null) {
        ToastUtil.show("导入数据流异常，请检查")
        return
      }

      showProgress(getString(R.string.import_in_progress_key))

      GlobalScope.launch(Dispatchers.IO) {
        // The picked content is copied to a local file first, so that LightBackup can read it
        // through a file-backed DocumentFile.
        val targetFile = File.createTempFile("import", "", cacheDir)
        FileUtils.copyToFile(inputStream, targetFile)
        val uri = DocumentFile.fromFile(targetFile)
        val backupObj = LightBackup()
        val result: ActionResult = backupObj.recoveryFromFile(uri)

        Analytics.log("systemImport")
        GlobalScope.launch(Dispatchers.Main) {
          ToastUtil.show(result.msg)
          ProgressEvents.dismiss()
          dismissProgress()

          // The temp copy is deleted only when the restore succeeds, so a failed import leaves it
          // in the cache directory.
          if (result.isSuccess) {
            targetFile.delete()
          }
        }
      }
    }
  }
}
