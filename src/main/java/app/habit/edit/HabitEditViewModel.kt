/*
 * Holds one habit for editing. restoreHabit loads it from a Bundle into habitData. updateHabit
 * copies the form values onto that same object, saves it through HabitRepository, and then posts
 * it to saveResult.
 */
package app.habit.edit

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import name.sydalia.message.MessageViewModel
import name.sydalia.habit.entity.PHabit
import points.HabitRepository

class HabitEditViewModel : MessageViewModel(){
    private val repository = HabitRepository()

    val saveResult =MutableLiveData<PHabit>()

    val habitData = MutableLiveData<PHabit>()

    fun restoreHabit(data: Bundle?){
        data?.let {
            // A null Bundle leaves habitData as it was. Otherwise the "entity" value is cast
            // straight to PHabit.
            habitData.value = it.getSerializable("entity") as PHabit
        }

    }

    // 更新习惯
    fun updateHabit(title: String,desc :String, writeNote: Boolean,fold:Boolean,
                    valueType:Boolean,setDefaultValue:Boolean,unitCount:String,unitTitle: String,difficultyLevel: Int,enablePoints: Boolean){
        // If no habit was restored, the call does nothing. The fields are written onto the object
        // already held in habitData, so these writes alone do not notify its observers.
        val habit=habitData.value?:return
        habit.title= title
        habit.desc= desc
        habit.isFold=fold
        habit.isWriteNote= writeNote || valueType // 勾选绑定值则必须写笔记，写上等同于勾选。
        habit.isValueType= valueType
        habit.setDefaultValue= setDefaultValue
        habit.unitTitle= unitTitle
        habit.unitAmount= unitCount
        habit.difficultyLevel = difficultyLevel
        habit.enablePoints = enablePoints

        // saveResult is set only after the repository call returns, on the main thread that
        // viewModelScope uses.
        viewModelScope.launch {
            repository.updateHabit(habit)
            saveResult.value = habit
        }
    }
}
