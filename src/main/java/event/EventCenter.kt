/*
 * Process-wide event bus: post and postWithExtra log the action and hand it to one EventViewModel,
 * whose events LiveData delivers each EventMessage to every observer added through observe.
 */
package event

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import logger.Logger

object EventCenter {

    val TAG = "EventCenter"
    private val eventViewModel: EventViewModel =
        ViewModelProvider(object : ViewModelStoreOwner {
            override val viewModelStore: ViewModelStore
                get() = ViewModelStore()
        }).get(EventViewModel::class.java)

    /**
     * observeForever ignores lifecycles, so each observer stays registered until it is passed to
     * unobserve.
     */
    fun observe(observer: Observer<EventMessage>) {
        eventViewModel.events.observeForever(observer)
    }

    fun post(action: String) {
        Logger.tag(TAG).log("post:action $action  ")
        eventViewModel.post(action)
    }

    fun postWithExtra(action: String, extra: Any) {
        Logger.tag(TAG).log("post:action $action  ")
        eventViewModel.postWithExtra(action, extra)
    }

    fun unobserve(eventObserver: Observer<EventMessage>) {
        eventViewModel.events.removeObserver(eventObserver)
    }
}
