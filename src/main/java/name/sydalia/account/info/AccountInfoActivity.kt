/*
 * Runs the account details screen: it shows the signed-in session's email, nickname, avatar, API
 * address, registration time and PRO status, and lets the user change the avatar or nickname or
 * log out. onCreate binds the views, registers click listeners and view model observers, then asks
 * the view model to load the session, whose emission is rendered by bindSession. Edits go through
 * the view model, and its nicknameResult and avatarResult observers redraw the matching rows. A
 * new avatar flows from the option sheet to the picker's gallery, then through onActivityResult,
 * which copies the image off the main thread, and finally to updateAvatar.
 */
package name.sydalia.account.info

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.backup.BackupManager
import app.dialog.CustomAlertDialog
import app.dialog.InputDialog
import app.dialog.TipEditText
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logger.Logger
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseVMActivity
import name.sydalia.base.ToastUtil
import name.sydalia.base.data.LogCenter
import name.sydalia.base.sheet.SheetTipFragment
import pay2.AccountRepository
import pay2.PayCenter
import pay2.SignInTracker
import app.picker.ImagePicker
import media.MimeType
import app.time.DateFormatter
import app.util.DimensionUtils
import app.util.FileBackupExtensions
import app.util.ViewUtils
import app.account.viewmodel.AccountViewModel
import name.sydalia.habit.R

class AccountInfoActivity : BaseVMActivity<AccountViewModel>() {

    companion object Launcher {
        /**
         * Without a PayCenter session the screen is not opened; a toast asks the user to log in
         * instead.
         */
        fun launch(context: Context) {
            if (!PayCenter.getInstance().hasSession()) {
                ToastUtil.show("请先登录 inBox")
                return
            }
            context.startActivity(Intent(context, AccountInfoActivity::class.java))
        }
    }

    /**
     * Used as the log tag in onActivityResult.
     */
    val TAG = "AccountInfoActivity"

    private lateinit var ivAvatar: ImageView
    private lateinit var llAvatar: LinearLayout
    private lateinit var llNickName: LinearLayout
    private lateinit var llPro: LinearLayout
    private lateinit var llApi: LinearLayout
    private lateinit var llDuration: LinearLayout
    private lateinit var tvNickNameValue: TextView
    private lateinit var tvEmailValue: TextView
    private lateinit var tvApiAddress: TextView
    private lateinit var tvRegisterTimeValue: TextView
    private lateinit var tvProStatus: TextView
    private lateinit var tvDurationEnd: TextView
    private lateinit var tvAboutApi: TextView
    /**
     * Stays null until the end of onCreate; every use goes through ?. or a null check, so a call
     * made earlier does nothing.
     */
    private var avatarPicker: ImagePicker? = null

    override fun createViewModel(): AccountViewModel {
        return ViewModelProvider(this).get(AccountViewModel::class.java)
    }

    /**
     * Closes the screen once logout has gone through, which LogoutListener starts from the confirm
     * dialog.
     */
    override fun onLogoutSuccess() {
        super.onLogoutSuccess()
        finish()
    }

    // ==================== 初始化 ====================

    fun bindViews() {
        // Fills the lateinit fields, so it must run before bindListeners, setupExtraViews or any
        // observer callback touches them.
        ivAvatar = findViewById(R.id.ivAvatar)
        llAvatar = findViewById(R.id.llAvatar)
        llNickName = findViewById(R.id.llNickName)
        llPro = findViewById(R.id.llPro)
        llApi = findViewById(R.id.llApi)
        llDuration = findViewById(R.id.llDuration)

        tvNickNameValue = findViewById(R.id.tvNickNameValue)
        tvEmailValue = findViewById(R.id.tvEmailValue)
        tvApiAddress = findViewById(R.id.tvApiAddress)

        tvRegisterTimeValue = findViewById(R.id.tvRegisterTimeValue)
        tvProStatus = findViewById(R.id.tvProStatus)
        tvDurationEnd = findViewById(R.id.tvDurationEnd)
        tvAboutApi = findViewById(R.id.tvAboutApi)
    }

    private fun bindListeners() {
        llAvatar.setOnClickListener { onAvatarRowClick(it) }
        llNickName.setOnClickListener { onNickNameRowClick(it) }
        llPro.setOnClickListener { onProRowClick(it) }

        // Observers are bound to this activity's lifecycle, so results are delivered only while it
        // is active.
        val vm = requireViewModel()
        vm.userSession.observe(this) { bindSession(it) }
        vm.nicknameResult.observe(this) { showNickName(it) }
        vm.avatarResult.observe(this) { onAvatarUpdated(it) }

        findViewById<View>(R.id.btnCopyApi).setOnClickListener { copyApiAddress(it) }
        findViewById<View>(R.id.btnLogout).setOnClickListener { confirmLogout(it) }
    }

    fun setupExtraViews() {
        ViewUtils.setupEmptyView(findViewById(R.id.tvAccountTitle))
        // The nickname row is only made visible for a VIP plan; otherwise it keeps the visibility
        // set in the layout.
        if (PayCenter.getInstance().isVipPlan()) {
            llNickName.visibility = View.VISIBLE
        }
    }

    // ==================== 数据绑定 ====================

    fun bindSession(session: AccountSession?) {
        // A null session leaves the email text null, and the rows below fall back to their
        // defaults.
        val email = session?.email
        tvEmailValue.setText(email)

        showAvatar(session?.avatar)

        // Avatar row visibility follows the VIP plan and is re-evaluated on every session
        // emission.
        with(FileBackupExtensions) { llAvatar.setVisible(PayCenter.getInstance().isVipPlan()) }

        with(DimensionUtils) { tvEmailValue.setEndDrawable(R.drawable.email_icon, 16, 4, R.color.accent) }
        // The listener captures this session object, so it copies the email bound at this point.
        tvEmailValue.setOnClickListener { copyEmail(session, it) }

        val token = session?.token
        tvApiAddress.setText("https://api.example/api/inbox/$token")
        // The API address row is shown only on a VIP plan and hidden otherwise, each time a
        // session is bound.
        if (PayCenter.getInstance().isVipPlan()) {
            llApi.visibility = View.VISIBLE
        } else {
            llApi.visibility = View.GONE
        }
        ViewUtils.applyUnderline(tvAboutApi)

        // With no session, the registration time keeps whatever text it already had.
        if (session != null) {
            val createdAt = session.createdAt
            tvRegisterTimeValue.setText(DateFormatter.formatSlashDate(createdAt))
        }

        val nickname = session?.nickname
        // Only a null or empty nickname falls back to 未命名; a whitespace-only name is shown as is,
        // unlike in showNickName, which also treats blank as missing.
        if (session != null && (nickname != null && nickname.isNotEmpty())) {
            tvNickNameValue.setText(session.nickname)
        } else {
            tvNickNameValue.setText("未命名")
        }
        // For PRO, the end date row shows dealLineTime; for anyone else that row is hidden.
        if (session != null && session.isPro) {
            val dealLineTime = session.dealLineTime
            tvProStatus.setText(R.string.proActive)
            ViewUtils.setupEmptyView(tvProStatus)

            llDuration.visibility = View.VISIBLE
            tvDurationEnd.setText(dealLineTime)
        } else {
            tvProStatus.setText(R.string.notPro)
            llDuration.visibility = View.GONE
        }
    }

    /**
     * Receives nicknameResult after updateNickname; a null or blank value shows the 未命名
     * placeholder.
     */
    private fun showNickName(s: String?) {
        if (s.isNullOrBlank()) {
            tvNickNameValue.setText("未命名")
        } else {
            tvNickNameValue.setText(s)
        }
    }

    /**
     * The click listener is attached only when an avatar is present; an empty value shows the
     * default image.
     */
    fun showAvatar(s: String?) {
        if (!s.isNullOrEmpty()) {
            AppUtils.loadImage(s ?: "", ivAvatar)
            ivAvatar.setOnClickListener { onAvatarClick(s, it) }
        } else {
            ivAvatar.setImageResource(R.drawable.default_avatar)
        }
    }

    /**
     * An empty value, as sent by the delete path through updateAvatar(""), shows the default
     * avatar and the 已删除 toast; any path shows it and toasts 已设置.
     */
    private fun onAvatarUpdated(s: String?) {
        showAvatar(s)
        if (!s.isNullOrEmpty()) ToastUtil.show("已设置") else ToastUtil.show("已删除")
    }

    // ==================== 点击事件 ====================

    private fun onAvatarRowClick(view: View) {
        showAvatarOptions()
        SignInTracker.trackClick("修改头像")
    }

    private fun onNickNameRowClick(view: View) {
        showNickNameDialog()
        SignInTracker.trackClick("修改昵称")
    }

    private fun onProRowClick(view: View) {
        // Opens the pay screen, passing 2 as its second argument.
        PayActivity.launch(this, 2)
        SignInTracker.trackClick("查看 PRO")
    }

    private fun onAvatarClick(s: String?, view: View) {
        // Both parameters are ignored; the click only calls getSnapshot.
        PayCenter.getInstance().getSnapshot()
    }

    private fun copyEmail(session: AccountSession?, view: View) {
        AppUtils.copyToClipboard(this, session?.email.toString())
        ToastUtil.show("已复制")
    }

    private fun copyApiAddress(view: View) {
        AppUtils.copyToClipboard(this, tvApiAddress.text.toString())
        ToastUtil.show("已复制")
    }

    private fun confirmLogout(view: View) {
        CustomAlertDialog.Builder(this)
            .setTitle("确定要退出登录吗？")
            .setMessage("退出后部分功能将不可用")
            .setPositiveButtonRes(R.string.logoutConfirm, LogoutListener(this))
            .setNegativeButtonToCancel()
            .show()
    }

    /**
     * Holds the activity so that confirming the dialog can reach its view model's logout.
     */
    class LogoutListener(private val activity: AccountInfoActivity) : CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
            activity.requireViewModel().logout()
        }
    }

    // ==================== 弹窗 ====================

    fun showAvatarOptions() {
        // Reads the avatar from the PayCenter session, not from the view model, and uses an empty
        // string when there is none.
        val avatar = PayCenter.getInstance().session?.avatar ?: ""
        // True exactly when an avatar exists; the same test picks the button label, 删除头像 versus
        // 取消.
        val deleteFile = !avatar.isBlank()
        SheetTipFragment.Builder(this)
            .setTitle("说明")
            .setMessage(
                "inBox 不支持裁剪图片，请你提前裁剪好图片。\n\n" +
                        "选择的头像将会在分享页面和编辑框中使用。"
            )
            .setCancelButton(
                if (avatar.isBlank()) "取消" else "删除头像",
                object : SheetTipFragment.OnButtonClickListener {
                    override fun onClick(view: View, tipFragment: SheetTipFragment) {
                        // With no avatar the button reads 取消 and only closes the sheet.
                        if (!deleteFile) return
                        CustomAlertDialog.Builder(this@AccountInfoActivity)
                            .setTitle("确定要删除头像吗？")
                            .setPositiveButtonRes(
                                R.string.deleteAvatarConfirm,
                                DeleteAvatarListener(deleteFile, avatar, this@AccountInfoActivity)
                            )
                            .setNegativeButtonToCancel()
                            .show()
                    }
                })
            .setConfirmButton("选择头像", object : SheetTipFragment.OnButtonClickListener {
                override fun onClick(view: View, tipFragment: SheetTipFragment) {
                    // The chosen image comes back through onActivityResult.
                    avatarPicker?.openGallery(true)
                }
            })
            .show(this)
    }

    /**
     * Given a true flag, it deletes the file at avatarPath, clears the stored session avatar, then
     * sends an empty path to the view model so the avatar observer resets the image.
     */
    class DeleteAvatarListener(private val deleteFile: Boolean, private val avatarPath: String, private val activity: AccountInfoActivity) : CustomAlertDialog.OnButtonClickListener {
        override fun onClick(view: View, dialog: CustomAlertDialog) {
            if (deleteFile) {
                File(avatarPath).delete()
                AccountRepository().clearSessionAvatar()
                activity.requireViewModel().updateAvatar("")
            }
        }
    }

    fun showNickNameDialog() {
        InputDialog.InputDialogBuilder(this)
            .setTitle("修改昵称")
            .setHint("请输入昵称")
            .setPositiveText("确认")
            .setText(PayCenter.getInstance().getNickname())
            .setNegativeTextDefault()
            .setConfirmListener(object : InputDialog.OnInputConfirmListener {
                override fun onConfirm(input: String, view: TipEditText, dialog: CustomAlertDialog) {
                    // The input is passed unchanged; the saved name returns through
                    // nicknameResult.
                    requireViewModel().updateNickname(input)
                }
            })
            .show()
    }

    fun clickAboutApi(view: View) {
        // Opens the API documentation page through AppUtils.
        AppUtils.openUrl(this, "https://doc.example/inbox/api.html")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs on the IO dispatcher because the picked image is copied to a file.
        lifecycleScope.launch(Dispatchers.IO) {
            // A missing picker or a result this picker does not handle ends the coroutine with no
            // feedback.
            val list = avatarPicker?.onActivityResult(requestCode, resultCode, data) ?: return@launch
            if (list.isEmpty()) return@launch
            // Only the first picked item is used.
            val mediaItem = list.first()
            val type = mediaItem.mimeType ?: ""
            try {
                // With a content uri, the picker copies it to a file; if the copy yields nothing,
                // path becomes "" and an error is logged.
                if (mediaItem.uri != null) {
                    var file: File? = null
                    val picker = avatarPicker
                    if (picker != null) {
                        file = picker.copyUriToFile(AppContext.getContext(), mediaItem.uri!!, MimeType(type))
                    }
                    Logger.tag(TAG).info("系统分享而来  write innerFile uri is ${mediaItem.uri} >> saveFile is  ${file?.path}")
                    mediaItem.path = file?.path ?: ""
                    if (mediaItem.path.isEmpty()) {
                        LogCenter.logErrorLocalTagged(TAG, "从系统分享获取图片时异常")
                    }
                } else {
                    // Without a uri, the existing local path is copied into the backup picture
                    // directory and that copy's path is used.
                    mediaItem.path = BackupManager.getInstance().copyToPicDir(File(mediaItem.path)).path
                }
                // Switches back to Main so the toast and the view model update run on the UI
                // thread.
                lifecycleScope.launch(Dispatchers.Main) {
                    if (mediaItem.path.isEmpty()) {
                        ToastUtil.show("设置头像失败")
                    } else {
                        requireViewModel().updateAvatar(mediaItem.path)
                    }
                }
            } catch (e: Exception) {
                // Any exception from copying is logged and reported with the same failure toast.
                lifecycleScope.launch(Dispatchers.Main) {
                    Logger.tag("AccountInfoActivity").error(e, "onActivityResult")
                    ToastUtil.show("设置头像失败")
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Title and layout are set before bindViews, which looks the views up in this layout.
        setActionBarState(true, "账号详情")
        setContentView(R.layout.activity_account_info)
        bindViews()
        bindListeners()
        setupExtraViews()

        // The loaded session reaches bindSession through the userSession observer registered
        // above.
        requireViewModel().loadSession()
        // The picker exists only from here on; a gallery request before this point is ignored.
        avatarPicker = ImagePicker(this)
    }
}
