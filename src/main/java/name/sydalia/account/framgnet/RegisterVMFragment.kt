/*
 * Shows a registration form for the account held in the activity-scoped AccountStatusViewModel,
 * collecting a password and a nickname and handing them to the fragment's RegisterViewModel.
 * onCreateView fetches both activity-scoped view models, binds the views and attaches a click
 * listener that captures the AccountStatusViewModel instance, so the handler needs no field for
 * it. On each click the old errors are cleared and the fields are checked in order. The first
 * failure stops submission and shows a message on its layout.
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

import name.sydalia.base.BaseVMFragment

import pay2.AccountViewModel

import viewmodel.AccountStatusViewModel
import viewmodel.RegisterViewModel
import name.sydalia.habit.R

class RegisterVMFragment : BaseVMFragment<RegisterViewModel>() {

    lateinit var btSend: View
    lateinit var tvTip: TextView
    lateinit var etInput: TextInputEditText
    lateinit var etInputNickname: TextInputEditText
    lateinit var etLayout: TextInputLayout
    lateinit var etLayoutNickname: TextInputLayout
    lateinit var accountVM: AccountViewModel

    /**
     * Both inputs are trimmed before the checks, so a password of six spaces counts as blank.
     * Passwords need at least 6 characters and nicknames 1 to 15, so a 16-character nickname is
     * rejected even after the password has passed.
     */
    private fun onSubmitClick(enterVM: AccountStatusViewModel, view: View) {
        val password = etInput.text.toString().trim()
        val nickName = etInputNickname.text.toString().trim()
        // Clearing both errors first keeps a message from an earlier attempt from lingering once
        // that field is fixed.
        etLayout.error = null
        etLayoutNickname.error = null
        if (password.isBlank()) {
            etLayout.error = "密码不能为空"
            return
        }
        if (password.length < 6) {
            etLayout.error = "密码不能少于6个字符"
            return
        }
        if (nickName.isBlank()) {
            etLayoutNickname.error = "昵称不能为空"
            return
        }
        if (nickName.length > 15) {
            etLayoutNickname.error = "昵称不能超过15个字符"
            return
        }

        // The login target is read from AccountViewModel at click time, not when the view was
        // created.
        vm.register(enterVM.currentAccount, password, nickName, accountVM.getLoginFor().value)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Both view models are scoped to the host activity
        val enterVM = ViewModelProvider(activity as ViewModelStoreOwner).get(AccountStatusViewModel::class.java)
        accountVM = ViewModelProvider(activity as ViewModelStoreOwner).get(AccountViewModel::class.java)
        val view = inflater.inflate(R.layout.fragment_register, container, false)
        btSend = view.findViewById(R.id.btSend)
        tvTip = view.findViewById(R.id.tvTip)
        etInput = view.findViewById(R.id.etInput)
        etInputNickname = view.findViewById(R.id.etInputNickname)
        etLayout = view.findViewById(R.id.etPasswordLayout)
        etLayoutNickname = view.findViewById(R.id.etLayoutNickname)

        tvTip.text = "使用 ${enterVM.currentAccount} 注册"
        btSend.setOnClickListener {
            onSubmitClick(enterVM, it)
        }
        return view
    }

    companion object {
        fun newInstance() = RegisterVMFragment()
    }

}
