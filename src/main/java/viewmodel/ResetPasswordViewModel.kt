/*
 * Submits the email, new password and captcha to PayCenter.registerWithCaptcha to reset a
 * password. Success sets resetResult to true, while failure only shows a tip, so resetResult never
 * receives false.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.ResultCallback
import name.sydalia.message.MessageViewModel
import pay2.PayCenter

class ResetPasswordViewModel : MessageViewModel() {
    val resetResult = MutableLiveData<Boolean>()

    fun resetPassword(email: String, password: String, captcha: String) {
        showDefaultMessage()
        PayCenter.getInstance().registerWithCaptcha(email,
            password,
            captcha,
            object : ResultCallback<Any> {
                override fun onSuccess(o: Any?) {
                    handleSuccess(o as Void?)
                }

                override fun onFailure(s: String?) {
                    setFlag()
                    if (s != null) {
                        showTip(s)
                    }
                }

                private fun handleSuccess(v: Void?) {
                    setFlag()
                    // setValue must run on the main thread, so this relies on the callback being
                    // delivered there.
                    resetResult.value = true
                }
            })
    }
}
