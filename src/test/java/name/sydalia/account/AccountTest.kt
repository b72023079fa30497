package name.sydalia.account

import accountserver.AccountServer
import android.content.DialogInterface
import android.view.View
import android.content.Intent
import android.widget.EditText
import name.sydalia.account.framgnet.ModifyFragment
import name.sydalia.account.framgnet.RegisterVMFragment
import org.robolectric.shadows.ShadowToast
import android.widget.TextView
import app.dialog.CustomAlertDialog
import org.robolectric.shadows.ShadowDialog
import name.sydalia.account.info.AccountInfoActivity
import name.sydalia.account.pay.PayActivity
import name.sydalia.account.pay.PayWayFragment
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.util.ResultCallback
import pay2.AccountRepository
import app.changelog.ChangelogSetting
import name.sydalia.habit.forgetDatabase
import name.sydalia.habit.main.MainActivity
import name.sydalia.preference.SettingsStore
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import payserver.PayServer
import name.sydalia.habit.R
import name.sydalia.habit.settle
import name.sydalia.habit.viewsOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import name.sydalia.habit.clickShown
import name.sydalia.base.sheet.SheetTipFragment
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pay2.PayCenter
import pay.PayInfo
import viewmodel.LoginViewModel
import viewmodel.RegisterViewModel

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: AccountServer

    @Before
    fun setUp() {
        // The port the build points the app's account address at (habit.accountServer).
        server = AccountServer(18930)
        forgetDatabase()
        // PayCenter outlives a test and keeps the session store of the app it was made in: start
        // from a new one over this test's app, with the pay info LightApp gives it.
        PayCenter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PayCenter.getInstance().setPayInfo(PayInfo(null))
    }

    @After
    fun tearDown() {
        server.stop()
        forgetDatabase()
    }

    private fun register(email: String, password: String) {
        val register = RegisterViewModel()
        register.register(email, password, "Ann", null)
        settle { register.registerResult.value != null }
        assertEquals(true, register.registerResult.value)
    }

    /** Logs in through the login view model; returns the session, or null when refused. */
    private fun login(email: String, password: String) = LoginViewModel().run {
        login(email, password, null)
        settle { loginResult.isInitialized }
        loginResult.value
    }

    private fun type(form: AccountFormActivity, id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    /** Opens the account form as the app does and enters the email; returns the form at its next step. */
    private fun openForm(email: String): AccountFormActivity {
        val form = Robolectric.buildActivity(AccountFormActivity::class.java, Intent().putExtra("fromWay", "normal")).setup().get()
        type(form, R.id.etEmail, email)
        form.findViewById<View>(R.id.btNext).performClick()
        settle { form.supportFragmentManager.fragments.any { it is RegisterVMFragment } || form.findViewById<View>(R.id.btLogin)?.isShown == true }
        return form
    }

    @Test
    fun registerThenLoginShowsTheAccount() {
        val registering = openForm("ann@example.com")
        type(registering, R.id.etInput, "secret1")
        type(registering, R.id.etInputNickname, "Ann")
        registering.findViewById<View>(R.id.btSend).performClick()
        settle { registering.isFinishing }
        assertTrue(registering.isFinishing)
        val loggingIn = openForm("ann@example.com")
        type(loggingIn, R.id.etInput, "secret1")
        loggingIn.findViewById<View>(R.id.btLogin).performClick()
        settle { loggingIn.isFinishing && PayCenter.getInstance().hasSession() }
        assertTrue(PayCenter.getInstance().hasSession())
        assertTrue(!PayCenter.getInstance().isProUser)
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        settle { info.findViewById<TextView>(R.id.tvEmailValue).text == "ann@example.com" }
        assertEquals("ann@example.com", info.findViewById<TextView>(R.id.tvEmailValue).text)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        register("bob@example.com", "secret1")
        val form = openForm("bob@example.com")
        type(form, R.id.etInput, "wrong-password")
        form.findViewById<View>(R.id.btLogin).performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast())
        assertTrue(!form.isFinishing)
    }

    @Test
    fun resetPasswordWithTheCodeSent() {
        register("cat@example.com", "secret1")
        val form = openForm("cat@example.com")
        form.findViewById<View>(R.id.tvForgot).performClick()
        settle { form.supportFragmentManager.fragments.any { it is ModifyFragment } && server.codeSentTo("cat@example.com") != null }
        type(form, R.id.etCaptcha, "000000")
        type(form, R.id.etInput, "changed2")
        form.findViewById<View>(R.id.btSend).performClick()
        settle { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())
        type(form, R.id.etCaptcha, server.codeSentTo("cat@example.com")!!)
        form.findViewById<View>(R.id.btSend).performClick()
        settle { form.findViewById<View>(R.id.btLogin)?.isShown == true }
        assertNull(login("cat@example.com", "secret1"))
        assertEquals("cat@example.com", login("cat@example.com", "changed2")!!.email)
    }

    @Test
    fun logoutClearsTheSession() {
        register("dan@example.com", "secret1")
        login("dan@example.com", "secret1")!!
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        // With no avatar, the avatar sheet's left button reads 取消 and only closes the sheet.
        info.findViewById<View>(R.id.llAvatar).performClick()
        settle { info.supportFragmentManager.fragments.any { it is SheetTipFragment } }
        val sheet = info.supportFragmentManager.fragments.filterIsInstance<SheetTipFragment>().single()
        val dialogBefore = ShadowDialog.getLatestDialog()
        clickShown(sheet.requireView(), R.id.buttonCancel, R.id.buttonCancelHor)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(!sheet.isAdded && ShadowDialog.getLatestDialog() === dialogBefore)
        info.findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { !PayCenter.getInstance().hasSession() && info.isFinishing }
        assertTrue(!PayCenter.getInstance().hasSession())
        assertTrue(info.isFinishing)
    }

    @Test
    fun theProPageListsItsServicesAndAnUnpaidOrderLeavesTheUserFree() {
        val payServer = PayServer(18931)
        try {
            server.payInfo = mapOf("freeServices" to listOf(mapOf("title" to "打卡", "desc" to "习惯与打卡")),
                "proServices" to listOf(mapOf("title" to "WebDAV", "desc" to "云端备份"), mapOf("title" to "API", "desc" to "同步笔记")),
                "combos" to listOf(mapOf("periodTitle" to "一年", "periodType" to "year", "amount" to 1800, "guide" to "全部功能")))
            register("eve@example.com", "secret1")
            login("eve@example.com", "secret1")!!
            // As at the app's start: the main screen fetches the account status, LightApp reads the pay info it stored.
            var started = false
            PayCenter.getInstance().fetchAccountStatus(object : ResultCallback<Any> {
                override fun onSuccess(result: Any?) { started = true }
                override fun onFailure(msg: String?) {}
            })
            settle { started }
            PayCenter.getInstance().setPayInfo(PayInfo(AccountRepository().getServerConfig()?.payInfo))
            val page = Robolectric.buildActivity(PayActivity::class.java).setup().get()
            assertEquals(1, page.findViewById<LinearLayout>(R.id.llFreeList).childCount)
            assertEquals("API", page.findViewById<LinearLayout>(R.id.llProList).getChildAt(1).findViewById<TextView>(R.id.tvServiceTitle).text)
            page.findViewById<RecyclerView>(R.id.rvPayment).getChildAt(0).performClick()
            page.findViewById<View>(R.id.btPay).performClick()
            settle { page.supportFragmentManager.findFragmentByTag("payTip") is PayWayFragment }
            val sheet = page.supportFragmentManager.findFragmentByTag("payTip")!!.requireView()
            sheet.findViewById<View>(R.id.ll_ali_pay).performClick()
            sheet.findViewById<View>(R.id.tv_confirm).performClick()
            settle { ShadowDialog.getLatestDialog() is CustomAlertDialog }
            assertEquals("eve@example.com", payServer.orders.single()["order_uid"])
            (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            page.findViewById<View>(R.id.tvReCheck).performClick()
            settle { ShadowToast.getTextOfLatestToast() == "尚未检测到 PRO 状态" }
            assertEquals("尚未检测到 PRO 状态", ShadowToast.getTextOfLatestToast())
            assertTrue(!PayCenter.getInstance().isProUser)
            assertEquals("未开通", page.findViewById<TextView>(R.id.tvAccountStatus).text)
        } finally {
            payServer.stop()
        }
    }

    @Test
    fun thePayButtonOfAPageWithoutCombosStillOpensThePayWayPicker() {
        PayCenter.getInstance().setPayInfo(PayInfo(mapOf("planCode" to "1003")))
        val page = Robolectric.buildActivity(PayActivity::class.java).setup().get()
        page.findViewById<View>(R.id.btPay).performClick()
        settle { page.supportFragmentManager.findFragmentByTag("payTip") is PayWayFragment }
        assertTrue(page.supportFragmentManager.findFragmentByTag("payTip") is PayWayFragment)
    }

    /** Starts the main screen as an agreed user; returns the texts of the dialog its start shows. */
    private fun startMainAndReadDialog(): List<String> {
        SettingsStore().markUserAgreed()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        return viewsOf<TextView>(ShadowDialog.getLatestDialog().window!!.decorView).map { it.text.toString() }
    }

    @Test
    fun startupSyncTellsWhenAnotherDeviceSignedIn() {
        register("fay@example.com", "secret1")
        login("fay@example.com", "secret1")!!
        val otherDevice = FormBody.Builder().add("email", "fay@example.com").add("password", "secret1").add("deviceId", "other-phone").build()
        OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:18930/account/login").post(otherDevice).build()).execute().close()
        assertTrue("账号绑定提示" in startMainAndReadDialog())
    }

    @Test
    fun startOffersANewerVersionWhichCanBeIgnored() {
        server.newestVersion = mapOf("code" to 999, "name" to "9.9", "changelog" to "新的统计", "apkUrl" to "http://127.0.0.1/app.apk")
        assertTrue(startMainAndReadDialog().containsAll(listOf("发现新版本 9.9", "新的统计")))
        (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        settle { ChangelogSetting().isUpgradeIgnored(999) }
        assertTrue(ChangelogSetting().isUpgradeIgnored(999))
    }

    @Test
    fun nicknameChangeReachesTheServerAndShows() {
        register("gus@example.com", "secret1")
        login("gus@example.com", "secret1")!!
        // The plan whose account page has the nickname row.
        PayCenter.getInstance().setPayInfo(PayInfo(mapOf("planCode" to "1003")))
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.llNickName).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomAlertDialog
        dialog.findViewById<EditText>(R.id.edit_text)!!.setText("Gus")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { info.findViewById<TextView>(R.id.tvNickNameValue).text == "Gus" }
        assertEquals("Gus", info.findViewById<TextView>(R.id.tvNickNameValue).text)
        assertEquals("Gus", login("gus@example.com", "secret1")!!.nickname)
    }
}
