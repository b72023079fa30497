/*
 * Reads the account session from AccountRepository into userSession and applies the user's changes
 * to it. Logout and nickname changes go to PayCenter first and touch local data only after it
 * answers, while the avatar is stored only locally. Results are published through the LiveData
 * fields, and failures appear as toasts.
 */
package app.account.viewmodel

import androidx.lifecycle.MutableLiveData
import app.util.ResultCallback
import name.sydalia.account.entity.AccountSession
import name.sydalia.message.MessageViewModel
import pay2.AccountRepository
import pay2.DataCleaner
import pay2.PayCenter

/**
 * The account page: the stored session, and the changes the user makes to it (nickname, avatar,
 * logout).
 */
class AccountViewModel : MessageViewModel() {
    val userSession = MutableLiveData<AccountSession?>()
    val nicknameResult = MutableLiveData<String>()
    val avatarResult = MutableLiveData<String>()
    private val repository = AccountRepository()

    fun loadSession() {
        userSession.value = repository.getSession()
    }

    /** Ends the session on the server, then forgets it here. */
    fun logout() {
        // With no stored session there is nothing to revoke, so local data is cleared at once.
        val session = repository.getSession() ?: return DataCleaner.clearAll()
        showDefaultMessage()
        PayCenter.getInstance().revokeSession(session.sessionId, object : ResultCallback<Any> {
            override fun onSuccess(result: Any?) {
                setFlag()
                DataCleaner.clearAll()
            }

            // On failure local data is kept, so the user stays signed in.
            override fun onFailure(msg: String?) {
                setFlag()
                showToast(msg ?: "退出失败")
            }
        })
    }

    /** Keeps the picked picture as the account's avatar; an empty path removes it. */
    fun updateAvatar(path: String) {
        // With no session nothing is saved and avatarResult does not change.
        val session = repository.getSession() ?: return
        session.avatar = path
        repository.saveSession(session)
        avatarResult.value = path
    }

    fun updateNickname(nickname: String) {
        val session = repository.getSession() ?: return
        showDefaultMessage()
        PayCenter.getInstance().updateNickname(session.userid, session.sessionId, nickname, object : ResultCallback<Any> {
            override fun onSuccess(result: Any?) {
                setFlag()
                session.nickname = nickname
                repository.saveSession(session)
                // postValue can be called from any thread, unlike the value setter used in
                // updateAvatar.
                nicknameResult.postValue(nickname)
            }

            override fun onFailure(msg: String?) {
                setFlag()
                showToast(msg ?: "修改失败")
            }
        })
    }
}
