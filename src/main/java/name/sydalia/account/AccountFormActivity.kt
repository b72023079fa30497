package name.sydalia.account

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import name.sydalia.account.framgnet.LoginFragment
import name.sydalia.base.BaseActivity
import name.sydalia.base.ToastUtil
import name.sydalia.habit.R
import pay2.AccountViewModel
import viewmodel.RegisterViewModel
import viewmodel.ResetPasswordViewModel

/**
 * The account form: login, register and reset password, started with the extra "fromWay" (a
 * LoginFor name) that tells why the user is asked to log in. The steps share this activity's view
 * models; a registration or login closes the form, a reset goes back to the login step.
 */
class AccountFormActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_form)
        setActionBarState(true, getString(R.string.account_title))
        val models = ViewModelProvider(this)
        // Handled on every creation, recreation included, so the steps can read why the login was
        // asked.
        models.get(AccountViewModel::class.java).handleIntent(intent)
        models.get(RegisterViewModel::class.java).registerResult.observe(this) { registered -> if (registered) finish() }
        models.get(ResetPasswordViewModel::class.java).resetResult.observe(this) { reset ->
            if (reset) {
                ToastUtil.show("密码已重设，请登录")
                // Popping leaves the reset step and returns to the login step.
                supportFragmentManager.popBackStack()
            }
        }
        // Only on first creation; after recreation the fragment manager restores the step shown.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().replace(R.id.container, LoginFragment()).commit()
        }
    }

    /** Shows the next step of the form; Back returns to the one before. */
    fun showStep(step: Fragment) {
        // The back-stack entry lets Back and popBackStack return to the step before.
        supportFragmentManager.beginTransaction().replace(R.id.container, step).addToBackStack(null).commit()
    }
}
