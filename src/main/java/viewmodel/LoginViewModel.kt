/*
 * Handles password login and verification-code requests through PayCenter and exposes their
 * outcomes as LiveData. After a successful login, an IO coroutine saves the session, stores and
 * broadcasts any WebDAV settings it carries, posts the session, updates the pro flag and sends a
 * login-success snapshot tagged with loginFor through DataCleaner. Failures call setFlag, show the
 * message as a tip and, for login, post null.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import app.backup.BackupConfig
import app.util.ResultCallback
import logger.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.LoginFor
import name.sydalia.base.WebDavSync
import name.sydalia.base.entity.WebDavCfg
import name.sydalia.message.MessageViewModel
import pay2.AccountRepository
import pay2.DataCleaner
import pay2.PayCenter
import name.sydalia.account.wrap.LoginResult

class LoginViewModel : MessageViewModel() {

    /**
     * Supplies the device id sent with each request and persists the logged-in session.
     */
    private val accountRepo = AccountRepository()
    /**
     * Observers receive the session on success and null on failure or when no session came back.
     */
    val loginResult = MutableLiveData<AccountSession?>()
    val codeSentResult = MutableLiveData<Boolean>()

    private val logTag = "LoginVM"

    fun login(email: String, password: String, loginFor: LoginFor?) {
        showDefaultMessage()
        PayCenter.getInstance().loginWithPassword(
            email, password, accountRepo.getDeviceId(),
            object : ResultCallback<Any> {
                override fun onSuccess(o: Any?) {
                    handleSession(o as AccountSession?)
                }

                override fun onFailure(s: String?) {
                    setFlag()
                    if (s != null) {
                        showTip(s)
                    }
                    loginResult.postValue(null)
                }

                private fun handleSession(session: AccountSession?) {
                    setFlag()
                    // GlobalScope keeps this work running after the view model is cleared, and the
                    // session is saved before loginResult is posted.
                    GlobalScope.launch(Dispatchers.IO) {
                        if (session != null) {
                            accountRepo.saveSession(session)
                        }
                        if (session != null) {
                            val webDavAddress = session.webDavAddress
                            if (webDavAddress != null) {
                                // The WebDAV settings are stored only when both the address and
                                // the account are non-blank; the password is not checked. An empty
                                // address, for example, skips the block and leaves the previous
                                // config as it was.
                                if (!webDavAddress.isBlank() && !session.webDavAccount.isBlank()) {
                                    val cfg = WebDavCfg(
                                        session.webDavAddress,
                                        session.webDavAccount,
                                        session.webDavPassword
                                    )
                                    BackupConfig().setWebDavCfg(cfg)
                                    WebDavSync.sendWebDavConfig(cfg)
                                }
                            }
                        }
                        loginResult.postValue(session)
                        //更新是否是pro用户的状态
                        PayCenter.getInstance().setProUser(session != null && session.isPro)
                        val snapshot = LoginResult(session)
                        snapshot.loginFor = loginFor
                        DataCleaner.sendLoginSuccess(snapshot)
                    }
                }
            })
    }

    fun sendVerificationCode(email: String) {
        showDefaultMessage()
        accountRepo.getDeviceId()
        PayCenter.getInstance().checkEmailAccount(
            email,
            accountRepo.getDeviceId(),
            object : ResultCallback<Any> {
                override fun onSuccess(o: Any?) {
                    handleSent(o as Void?)
                }

                override fun onFailure(s: String?) {
                    setFlag()
                    if (s != null) {
                        showTip(s)
                    }
                    Logger.tag(logTag).log("发送验证码失败 $s")
                }

                private fun handleSent(v: Void?) {
                    setFlag()
                    // setValue, unlike postValue, must run on the main thread, so this relies on
                    // the callback arriving there.
                    codeSentResult.value = true
                    Logger.tag(logTag).log("发送验证码成功")
                }
            })
    }
}
