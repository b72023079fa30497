package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.database.HabitDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import name.sydalia.habit.entity.PPointRecord
import name.sydalia.habit.entity.PUserPoints
import points.UserPointsRepository

/** The points list screen: every points record and the user's earned and spent totals. */
class PointsViewModel : ViewModel() {
    private val userPointsRepository = UserPointsRepository()

    val pointsList = MutableLiveData<List<PPointRecord>>()
    val statistics = MutableLiveData<PUserPoints?>()

    suspend fun loadPointsList() {
        pointsList.value = withContext(Dispatchers.IO) { HabitDatabase.getInstance().getPointRecordDao().queryAll() }
    }

    suspend fun loadStatistics() {
        statistics.value = userPointsRepository.queryDefaultUserPoints()
    }
}
