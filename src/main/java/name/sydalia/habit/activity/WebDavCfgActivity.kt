/*
 * Lets the user type, test, save or delete the WebDAV server credentials used for data sync. On
 * creation the stored config from BackupConfig fills the three text fields. The menu then either
 * tests the typed values through the view model or saves them. Saving stores the config, closes
 * the screen, passes the config to WebDavSync and broadcasts a data-change event so a sync
 * follows. readInput is the one place where input is checked: if any field is blank it shows a
 * toast and returns null.
 */
package name.sydalia.habit.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import app.backup.BackupConfig
import app.dialog.CustomAlertDialog
import app.util.ViewUtils
import backup.WebDavTestViewModel
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseVMActivity
import name.sydalia.base.ToastUtil
import name.sydalia.base.WebDavSync
import name.sydalia.base.entity.WebDavCfg
import name.sydalia.base.entity.Wrap
import name.sydalia.habit.R

/**
 * 配置数据同步 - webdav
 */
class WebDavCfgActivity : BaseVMActivity<WebDavTestViewModel>() {

    /**
     * This single BackupConfig is used to load, save and clear the stored WebDAV settings.
     */
    private val backupConfig: BackupConfig = BackupConfig()

    private var menu: Menu? = null

    //region UI
    private lateinit var etAddress: TextInputEditText
    private lateinit var etAccount: TextInputEditText
    private lateinit var etPassword: TextInputEditText
    //endregion UI


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_dav_cfg)

        val tvJianGuoYunTip: TextView = findViewById(R.id.tv_jianguoyun)
        etAddress = findViewById(R.id.et_address)
        etAccount = findViewById(R.id.et_account)
        etPassword = findViewById(R.id.et_password)

        ViewUtils.applyUnderline(tvJianGuoYunTip)

        findViewById<View>(R.id.btn_help).setOnClickListener {
            AppUtils.openUrlWithOption(this, "https://docs.example/inbox/data_webdav.html", true)
        }

        setSecondaryWindowBackground()
        setActionBarState(true, "WebDAV 配置")
        // Must run after the fields are bound above, because fillForm writes into them and looks
        // up the delete button.
        loadConfig()
        init()
    }

    fun init() {

    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menu = menu
        menuInflater.inflate(R.menu.menu_webdav_cfg_activity, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == R.id.action_save) {
            saveConfig()
        } else if (id == R.id.action_check) {
            AppUtils.hideKeyboard(etAddress)
            testConfig()
        }
        // Save and check both still return the superclass result, so this method never reports
        // those items as handled on its own.
        return super.onOptionsItemSelected(item)
    }

    private fun testConfig() {
        val cfg = readInput()
        // 验证其有效性
        requireViewModel().testConnection(this, cfg)
    }

    fun saveConfig() {
        val cfg = readInput()
        if (cfg == null) {
            return
        }
        backupConfig.setWebDavCfg(cfg)
        ToastUtil.show("已配置")
        // finish() only schedules the end of the activity, so the sync calls below still run in
        // this method.
        finish()
        WebDavSync.sendWebDavConfig(cfg)
        // 同时同步数据
        WebDavSync.sendDataChangeBroadcast(Wrap.eventAutoWeb("配置、更新 WebDAV 信息"))
    }

    @SuppressLint("SetTextI18n")
    private fun fillForm(cfg: WebDavCfg?) {
        // The null-safe chain makes a missing config and an empty address take the same branch,
        // and both fill in a default server address.
        if (cfg?.address.isNullOrEmpty()) {
            etAddress.setText("https://dav.jianguoyun.com/dav/")
        } else {
            etAddress.setText(cfg?.address)
        }
        etAccount.setText(cfg?.account)
        etPassword.setText(cfg?.password)
        val tvDelete: TextView = findViewById(R.id.btn_delete_configure)
        // Delete is offered only when a config with a non-null password was loaded; a null config
        // hides the button.
        if (cfg?.password != null) {
            tvDelete.visibility = View.VISIBLE
            tvDelete.setOnClickListener {
                CustomAlertDialog.Builder(this)
                    .setTitle("确定要删除 WebDAV 配置吗？")
                    .setMessage("删除后，数据将不能备份至云盘，网页版和云盘图床也将失效。")
                    .setPositiveButtonRes(R.string.common_delete, object : CustomAlertDialog.OnButtonClickListener {
                        override fun onClick(view: View, dialog: CustomAlertDialog) {
                            // Confirming clears the stored keys and closes the screen, and unlike
                            // saveConfig it sends no sync broadcast.
                            backupConfig.clearWebDavKeys()
                            ToastUtil.show("已删除配置")
                            finish()
                        }
                    })
                    .setNegativeButtonToCancel()
                    .show()
            }
        } else {
            tvDelete.visibility = View.GONE
        }
    }

    private fun readInput(): WebDavCfg? {
        // Every field is trimmed, so input made only of spaces counts as empty.
        val address = etAddress.text.toString().trim()
        val account = etAccount.text.toString().trim()
        val password = etPassword.text.toString().trim()
        // Example: an address and password are filled but the account holds only spaces; the
        // account trims to empty, the toast appears, null is returned and saveConfig stores
        // nothing.
        if (address.isEmpty() || account.isEmpty() || password.isEmpty()) {
            ToastUtil.show("输入不能为空")
            return null
        }
        return WebDavCfg(address, account, password)
    }

    private fun loadConfig() {
        // getWebDavCfg may give null, and fillForm accepts that and falls back to the default
        // address.
        val cfg = backupConfig.getWebDavCfg()
        fillForm(cfg)
    }
}
