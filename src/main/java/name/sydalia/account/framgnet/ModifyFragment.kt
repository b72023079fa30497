/*
 * Shows a password-reset form that takes a new password and a verification code for the account
 * held in the activity-scoped AccountStatusViewModel. onCreateView must run first, because it
 * fetches that shared view model, binds the views and wires the send button, and the click handler
 * then reads those fields. Validation stops at the first failing field and shows its message on
 * that field's layout. Only when every check passes is the keyboard hidden and the reset passed to
 * the fragment's ResetPasswordViewModel.
 */
package name.sydalia.account.framgnet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

import name.sydalia.base.AppUtils
import name.sydalia.base.BaseVMFragment

import viewmodel.AccountStatusViewModel
import viewmodel.ResetPasswordViewModel
import name.sydalia.habit.R

class ModifyFragment : BaseVMFragment<ResetPasswordViewModel>() {

    lateinit var btSend: View
    lateinit var tvTip: TextView
    lateinit var etInput: TextInputEditText
    lateinit var etPasswordLayout: TextInputLayout
    lateinit var etCaptcha: TextInputEditText
    lateinit var etCaptchaLayout: TextInputLayout
    lateinit var enterVM: AccountStatusViewModel

    /**
     * Checks run in the order captcha, blank password, then password length, so with both fields
     * empty only the captcha error shows. Both texts are trimmed first, so surrounding spaces
     * don't count toward the six characters: "abcde" is rejected while "abcdef" passes.
     */
    private fun onSubmitClick(view: View) {
        val password = etInput.text.toString().trim()
        val captcha = etCaptcha.text.toString().trim()
        if (captcha.isBlank()) {
            etCaptchaLayout.error = "验证码不能为空"
            return
        }
        if (password.isBlank()) {
            etPasswordLayout.error = "密码不能为空"
            return
        }
        if (password.length < 6) {
            etPasswordLayout.error = "密码不能少于6个字符"
            return
        }
        AppUtils.hideKeyboard(etInput)
        viewModel.resetPassword(enterVM.currentAccount, password, captcha)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Shared with the host activity so the entered account is visible here
        enterVM = ViewModelProvider(activity as ViewModelStoreOwner).get(AccountStatusViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_modify, container, false)
        btSend = view.findViewById(R.id.btSend)
        tvTip = view.findViewById(R.id.tvTip)
        etInput = view.findViewById(R.id.etInput)
        etPasswordLayout = view.findViewById(R.id.etPasswordLayout)
        etCaptchaLayout = view.findViewById(R.id.etCaptchaLayout)
        etCaptcha = view.findViewById(R.id.etCaptcha)

        // Reads the same currentAccount that resetPassword later receives, so the tip and the
        // request name one account.
        tvTip.text = "验证码已发送至 ${enterVM.currentAccount} "
        btSend.setOnClickListener(this::onSubmitClick)
        return view
    }

    companion object {
        fun newInstance() = ModifyFragment()
    }

}
