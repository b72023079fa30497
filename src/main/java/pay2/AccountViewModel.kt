/*
 * Holds the login purpose the account screen was opened for, read from the intent's "fromWay"
 * extra and exposed as LiveData.
 */
package pay2

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import logger.Logger
import name.sydalia.message.MessageViewModel
import name.sydalia.account.entity.LoginFor

class AccountViewModel : MessageViewModel() {

    private val tag = "GuAccount"

    private val loginFor = MutableLiveData<LoginFor>()

    fun getLoginFor(): MutableLiveData<LoginFor> {
        return loginFor
    }

    fun handleIntent(intent: Intent) {
        if (intent.hasExtra("fromWay")) {
            val fromWay = intent.getStringExtra("fromWay")
            // A null extra falls back to "normal"; a name that matches no LoginFor constant makes
            // valueOf throw.
            loginFor.value = LoginFor.valueOf(fromWay ?: "normal")
        } else {
            loginFor.value = LoginFor.normal
        }
        Logger.tag(tag).log("bind: ${loginFor.value}")
    }

}
