/*
 * Builds a new habit from the create form's values, then on viewModelScope stores it through
 * HabitRepository. It fills in the habit's events, week status and id, publishes it on result, and
 * triggers an automatic backup.
 */
package habit

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.habit.util.AppActions
import kotlinx.coroutines.launch
import name.sydalia.habit.entity.PHabit
import name.sydalia.message.MessageViewModel
import points.HabitRepository
import java.util.Date

class HabitCreateViewModel : MessageViewModel() {

    private val repository = HabitRepository()
    val result = MutableLiveData<PHabit>()

    fun createHabit(
        title: String, desc: String, withDiary: Boolean, fold: Boolean,
        isNumber: Boolean, hasDefaultValue: Boolean, initCount: String, initTitle: String, difficultyLevel: Int,
        enableReward: Boolean
    ) {
        val habit = PHabit()
        habit.title = title
        habit.desc = desc
        habit.createdAt = Date()
        // Value-type habits always keep notes, even when withDiary is false.
        habit.isWriteNote = withDiary || isNumber
        habit.isFold = fold
        habit.isValueType = isNumber
        habit.setDefaultValue = hasDefaultValue
        habit.unitAmount = initCount
        habit.unitTitle = initTitle
        habit.difficultyLevel = difficultyLevel
        habit.enablePoints = enableReward
        // The id returned by insertHabit is assigned only after the event and week-status queries
        // have run.
        viewModelScope.launch {
            val habitId = repository.insertHabit(habit)
            val events = repository.queryEventsByPeriod(habit)
            habit.mapEvent = events
            val status = repository.getWeekStatus(habit)
            habit.weekStatusArray = status
            habit.id = habitId
            // viewModelScope runs on the main dispatcher, so setting value here is allowed and
            // observers receive the fully populated habit.
            result.value = habit
            AppActions.triggerAutoBackup("添加习惯")
        }
    }
}
