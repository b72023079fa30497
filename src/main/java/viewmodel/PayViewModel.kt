package viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.ResultCallback
import name.sydalia.account.entity.AccountSession
import name.sydalia.message.MessageViewModel
import payconfig.PayType
import pay2.PayCenter

/**
 * The PRO page: the account shown, the chosen way to pay, and whether a purchase went through.
 */
class PayViewModel : MessageViewModel() {
    val accountSession = MutableLiveData<AccountSession?>()
    val buySuccess = MutableLiveData<Boolean>()
    val payType = MutableLiveData<PayType>()

    /** Shows the stored account with the pay configuration it came with. */
    fun loadPayConfig() {
        // Reads the session PayCenter holds in memory; no server call is made.
        accountSession.value = PayCenter.getInstance().session
    }

    fun currentEmail(): String = PayCenter.getInstance().session?.email ?: ""

    fun isSessionValid(): Boolean = PayCenter.getInstance().hasSession()

    /**
     * Asks the account server for the account's state again; a PRO account counts as a purchase
     * that went through. With force, the user is told when nothing changed.
     */
    fun reCheck(force: Boolean = false) {
        // Paired with setFlag, which both outcomes of the request call.
        showDefaultMessage()
        PayCenter.getInstance().fetchAccountStatus(object : ResultCallback<Any> {
            override fun onSuccess(result: Any?) {
                setFlag()
                val session = PayCenter.getInstance().session
                // postValue works from whatever thread the callback runs on.
                accountSession.postValue(session)
                // A null session counts as not PRO.
                if (session?.isPro == true) {
                    buySuccess.postValue(true)
                } else if (force) {
                    // Without force, a result that is not PRO passes silently.
                    showToast("尚未检测到 PRO 状态")
                }
            }

            override fun onFailure(msg: String?) {
                setFlag()
                showToast(msg ?: "检查失败")
            }
        })
    }
}
