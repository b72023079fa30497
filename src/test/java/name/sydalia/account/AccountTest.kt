package name.sydalia.account

import accountserver.AccountServer
import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import app.dialog.CustomAlertDialog
import org.robolectric.shadows.ShadowDialog
import viewmodel.ResetPasswordViewModel
import name.sydalia.account.info.AccountInfoActivity
import name.sydalia.habit.R
import name.sydalia.habit.settle
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pay2.PayCenter
import payconfig.PayInfoConfig
import viewmodel.LoginViewModel
import viewmodel.RegisterViewModel

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    private lateinit var server: AccountServer

    @Before
    fun setUp() {
        // The port the build points the app's account address at (habit.accountServer).
        server = AccountServer(18930)
        // PayCenter outlives a test and keeps the session store of the app it was made in: start
        // from a new one over this test's app, with the pay info LightApp gives it.
        PayCenter::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        PayCenter.getInstance().setPayInfo(PayInfoConfig(null))
    }

    @After
    fun tearDown() = server.stop()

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

    @Test
    fun registerThenLoginShowsTheAccount() {
        register("ann@example.com", "secret1")
        val session = login("ann@example.com", "secret1")!!
        assertEquals("ann@example.com", session.email)
        assertTrue(PayCenter.getInstance().hasSession())
        assertTrue(!PayCenter.getInstance().isProUser)
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        settle { info.findViewById<TextView>(R.id.tvEmailValue).text == "ann@example.com" }
        assertEquals("ann@example.com", info.findViewById<TextView>(R.id.tvEmailValue).text)
    }

    @Test
    fun aWrongPasswordIsRefused() {
        register("bob@example.com", "secret1")
        assertNull(login("bob@example.com", "wrong-password"))
    }

    @Test
    fun resetPasswordWithTheCodeSent() {
        register("cat@example.com", "secret1")
        val sender = LoginViewModel()
        sender.sendVerificationCode("cat@example.com")
        settle { sender.codeSentResult.value == true }
        val reset = ResetPasswordViewModel()
        val tips = mutableListOf<String>()
        val screen = object : LifecycleOwner {
            override val lifecycle = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
        }
        reset.observeTip(screen) { tips += it }
        reset.resetPassword("cat@example.com", "changed2", "000000")
        settle { tips.isNotEmpty() }
        assertEquals(listOf("验证码错误"), tips)
        assertEquals(null, reset.resetResult.value)
        reset.resetPassword("cat@example.com", "changed2", server.codeSentTo("cat@example.com")!!)
        settle { reset.resetResult.value == true }
        assertNull(login("cat@example.com", "secret1"))
        assertEquals("cat@example.com", login("cat@example.com", "changed2")!!.email)
    }

    @Test
    fun logoutClearsTheSession() {
        register("dan@example.com", "secret1")
        login("dan@example.com", "secret1")!!
        val info = Robolectric.buildActivity(AccountInfoActivity::class.java).setup().get()
        info.findViewById<View>(R.id.btnLogout).performClick()
        (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { !PayCenter.getInstance().hasSession() && info.isFinishing }
        assertTrue(!PayCenter.getInstance().hasSession())
        assertTrue(info.isFinishing)
    }
}
