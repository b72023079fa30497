/*
 * Loads the main tab's habits into LiveData for the side menu.
 */
package menumodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import backup.TabConstants
import kotlinx.coroutines.launch
import name.sydalia.habit.entity.PHabit
import name.sydalia.message.MessageViewModel
import points.HabitRepository

/** The side menu's habits: those of the main list. */
class MenuViewModel : MessageViewModel() {
    val habits = MutableLiveData<List<PHabit>>()

    fun loadHabits() {
        // Runs in viewModelScope, so clearing the view model cancels the load; observers get the
        // list when it arrives.
        viewModelScope.launch { habits.value = HabitRepository().loadHabits(TabConstants.MAIN) }
    }
}
