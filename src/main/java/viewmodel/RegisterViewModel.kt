/*
 * Registers an account through PayCenter and handles a successful result much like login. The
 * session is saved, the pro flag is set and a login-success snapshot tagged with loginFor is sent
 * through DataCleaner. registerResult receives true for every success callback and false on
 * failure.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.ResultCallback
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.LoginFor
import name.sydalia.message.MessageViewModel
import pay2.AccountRepository
import pay2.DataCleaner
import pay2.PayCenter
import name.sydalia.account.wrap.LoginResult

class RegisterViewModel : MessageViewModel() {

    private val registerRepo = AccountRepository()
    val registerResult = MutableLiveData<Boolean>()

    fun register(
        email: String,
        password: String,
        nickname: String,
        loginFor: LoginFor?
    ) {
        showDefaultMessage()
        PayCenter.getInstance()
            .register(
                email,
                password,
                nickname,
                registerRepo.getDeviceId(),
                object : ResultCallback<Any> {
                    override fun onSuccess(o: Any?) {
                        handleSession(o as AccountSession?)
                    }

                    override fun onFailure(s: String?) {
                        setFlag()
                        if (s != null) {
                            showToast(s)
                        }
                        registerResult.postValue(false)
                    }

                    private fun handleSession(session: AccountSession?) {
                        setFlag()
                        // True is posted even for a null session; in that case nothing is saved
                        // and the pro flag keeps its old value, unlike login, which clears it.
                        registerResult.postValue(true)
                        if (session != null) {
                            // The session is saved on the callback's own thread, not in a
                            // background coroutine as login does.
                            registerRepo.saveSession(session)
                            PayCenter.getInstance().setProUser(session.isPro)
                            val snapshot = LoginResult(session)
                            snapshot.loginFor = loginFor
                            DataCleaner.sendLoginSuccess(snapshot)
                        }
                    }
                }
            )
    }
}
