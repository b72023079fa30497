package event

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EventViewModel : ViewModel() {
    val events = MutableLiveData<EventMessage>()
    /**
     * Same as postWithExtra with a null extra, so observers must accept a null extra.
     */
    fun post(action: String) {
        postWithExtra(action, null)
    }

    // Each event is set on the main thread in turn: postValue would drop all but the last of events
    // posted close together.
    fun postWithExtra(action: String, extra: Any?) {
        // Posts from one thread reach the main queue in call order.
        Handler(Looper.getMainLooper()).post { events.value = EventMessage(action, extra) }
    }
}
