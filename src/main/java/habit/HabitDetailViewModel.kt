/*
 * Backs the habit detail screen. init loads all habits into statsLiveData asynchronously and, when
 * given a bundle, immediately publishes the habit stored under "entity". recordEvent builds a
 * PEvent, inserts it, and then publishes it on recordedEventLiveData.
 */
package habit

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.message.MessageViewModel
import points.EventRepository
import points.HabitRepository
import java.util.Date

class HabitDetailViewModel : MessageViewModel() {

    private val habitRepository = HabitRepository()
    private val eventRepository = EventRepository()

    fun init(bundle: Bundle?) {
        viewModelScope.launch {
            val habits = habitRepository.getAllHabits()
            statsLiveData.value = habits
        }
        bundle?.let {
            // The bundle must hold a PHabit under "entity"; a missing value makes this cast throw.
            habitLiveData.value = it.getSerializable("entity") as PHabit
        }
    }


    fun recordEvent(status: Boolean?, habit: PHabit?, recordDate: Date?, note: String) {
        val event = PEvent().apply {
            // Only true records 1; false and null both record 0.
            this.status = if (status == true) {
                1
            } else {
                0
            }
            // A null habit leaves habitId null.
            this.habitId = habit?.id
            this.checkDay = recordDate
            this.createdAt = Date()
            this.note = note
        }
        viewModelScope.launch {
            eventRepository.insertEvent(event)
            // The event is published only after the insert has finished, so observers see events
            // that are already stored.
            recordedEventLiveData.value = event
        }
    }

    val recordsLiveData = MutableLiveData<Any?>()
    val statsLiveData = MutableLiveData<List<PHabit>?>()
    val habitLiveData = MutableLiveData<PHabit>()
    val historyLiveData = MutableLiveData<Any?>()
    val recordedEventLiveData = MutableLiveData<PEvent>()

}
