package name.sydalia.account

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import name.sydalia.base.BaseActivity
import name.sydalia.habit.R
import pay2.AccountViewModel

/**
 * The account form: login, register and reset password, started with the extra "fromWay" (a
 * LoginFor name) that tells why the user is asked to log in.
 */
class AccountFormActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_form)
        setActionBarState(true, getString(R.string.account_title))
        ViewModelProvider(this).get(AccountViewModel::class.java).handleIntent(intent)
    }
}
