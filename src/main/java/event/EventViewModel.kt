package event

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class EventViewModel : ViewModel() {
    val events = MutableLiveData<EventMessage>()
    fun post(action: String) {
        events.postValue(EventMessage(action, null))
    }

    fun postWithExtra(action: String, extra: Any) {
        events.postValue(EventMessage(action, extra))
    }
}
