package viewmodel

import about.items.Recommend
import about.items.ListRecommend
import androidx.lifecycle.MutableLiveData
import name.sydalia.account.entity.AccountSession
import name.sydalia.message.MessageViewModel
import pay2.AccountRepository
import pay2.PayCenter

/**
 * The profile page: the stored account, and the recommended apps from the configuration the server
 * sent at app start.
 */
class ProfileViewModel : MessageViewModel() {
    val session = MutableLiveData<AccountSession?>()
    val otherApp = MutableLiveData<ListRecommend?>()

    fun loadAccount() {
        session.value = PayCenter.getInstance().session
    }

    /** Posts the block only when the server enabled one with apps in it. */
    fun loadOtherApps() {
        val list = AccountRepository().getServerConfig()?.recommendList ?: return
        if (list.enable != 1 || list.data.isEmpty()) return
        otherApp.value = ListRecommend(list.title, list.data.map {
            Recommend(it.name, it.desc, it.icon, it.packageName).apply { url = it.link }
        })
    }
}
