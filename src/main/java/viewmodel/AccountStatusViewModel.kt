/*
 * Asks PayCenter whether an email is registered and posts the returned state to
 * accountStateLiveData. currentAccount is set to the checked account on success and cleared to
 * empty on failure, so it names the account the posted state belongs to. Both paths call setFlag
 * to end the progress that showDefaultMessage started.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.ResultCallback
import name.sydalia.account.entity.AccountStatusResult
import name.sydalia.message.MessageViewModel
import pay2.PayCenter

class AccountStatusViewModel : MessageViewModel() {
    val accountStateLiveData = MutableLiveData<AccountStatusResult.State?>()
    var currentAccount = ""
    fun checkAccountStatus(account: String) {
        showDefaultMessage()
        PayCenter.getInstance().checkEmailRegistered(
            account,
            object : ResultCallback<Any> {
                override fun onSuccess(o: Any?) {
                    // A null result is cast through and posted as a null state.
                    handleState(o as AccountStatusResult.State?)
                }

                override fun onFailure(s: String?) {
                    currentAccount = ""
                    setFlag()
                    if (s != null) {
                        showToast(s)
                    }
                }

                private fun handleState(state: AccountStatusResult.State?) {
                    currentAccount = account
                    setFlag()
                    // postValue is used because the thread that delivers the callback is not fixed
                    // here.
                    accountStateLiveData.postValue(state)
                }
            })
    }

}
