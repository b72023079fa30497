/*
 * Runs the first step of the account form: the typed email is checked with the server, and the
 * answer decides what comes next. The fragment shares AccountStatusViewModel and AccountViewModel
 * with the activity, so the checked account and the login reason outlive this step. Its own
 * LoginViewModel sends the login and the reset code. A known account reveals the password field,
 * login button and forgot link in place; any other answer moves on to registration, a sent code
 * moves on to the reset step, and a session closes the form.
 */
package name.sydalia.account.framgnet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.textfield.TextInputEditText
import name.sydalia.account.AccountFormActivity
import name.sydalia.account.entity.AccountCheckStatus
import name.sydalia.base.BaseVMFragment
import pay2.AccountViewModel
import viewmodel.AccountStatusViewModel
import viewmodel.LoginViewModel
import name.sydalia.habit.R

/**
 * The first step of the account form: the email is checked with the server; a known account then
 * logs in with its password or asks for a reset code, a new one goes on to register.
 */
class LoginFragment : BaseVMFragment<LoginViewModel>() {
    private lateinit var enterVM: AccountStatusViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Scoped to the activity, so this state outlives the fragment as the form moves between
        // steps.
        enterVM = ViewModelProvider(requireActivity()).get(AccountStatusViewModel::class.java)
        val accountVM = ViewModelProvider(requireActivity()).get(AccountViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_login, container, false)
        val email = view.findViewById<TextInputEditText>(R.id.etEmail)
        val password = view.findViewById<TextInputEditText>(R.id.etInput)
        view.findViewById<View>(R.id.btNext).setOnClickListener { enterVM.checkAccountStatus(email.text.toString().trim()) }
        view.findViewById<View>(R.id.btLogin).setOnClickListener {
            vm.login(enterVM.currentAccount, password.text.toString().trim(), accountVM.getLoginFor().value)
        }
        view.findViewById<View>(R.id.tvForgot).setOnClickListener { vm.sendVerificationCode(enterVM.currentAccount) }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val form = requireActivity() as AccountFormActivity
        enterVM.accountStateLiveData.observe(viewLifecycleOwner) { state ->
            if (state == null) return@observe
            if (state.value == AccountCheckStatus.GotoLogin.getValue()) {
                view.findViewById<TextView>(R.id.tvTip).text = "使用 ${enterVM.currentAccount} 登录"
                listOf(R.id.etPasswordLayout, R.id.btLogin, R.id.tvForgot).forEach { view.findViewById<View>(it).visibility = View.VISIBLE }
            } else {
                // Cleared before leaving, because LiveData replays its last value: coming back to
                // this step would otherwise push registration again.
                enterVM.accountStateLiveData.value = null
                form.showStep(RegisterVMFragment.newInstance())
            }
        }
        vm.codeSentResult.observe(viewLifecycleOwner) { sent ->
            if (sent) {
                // Reset to false for the same reason: a returning observer would otherwise see
                // true and open the reset step again.
                vm.codeSentResult.value = false
                form.showStep(ModifyFragment.newInstance())
            }
        }
        vm.loginResult.observe(viewLifecycleOwner) { session -> if (session != null) form.finish() }
    }
}
