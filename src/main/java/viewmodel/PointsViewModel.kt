package viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.database.HabitDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import name.sydalia.habit.entity.PPointRecord
import name.sydalia.habit.entity.PUserPoints
import habit.points.PointsService
import points.UserPointsRepository

/** The points list screen: every points record and the user's earned and spent totals. */
class PointsViewModel : ViewModel() {
    private val userPointsRepository = UserPointsRepository()

    val pointsList = MutableLiveData<List<PPointRecord>>()
    val statistics = MutableLiveData<PUserPoints?>()

    suspend fun loadPointsList() {
        // Only the query runs on IO. Setting value must happen on the main thread, so the caller's
        // coroutine has to be there.
        pointsList.value = withContext(Dispatchers.IO) { HabitDatabase.getInstance().getPointRecordDao().queryAll() }
    }

    suspend fun loadStatistics() {
        // Null when the default user has no points row yet; ensureUser creates it.
        statistics.value = userPointsRepository.queryDefaultUserPoints()
    }

    fun pointsListLiveData(): LiveData<List<PPointRecord>> = pointsList

    /** The earned and spent totals of the default user's points row. */
    fun statsLiveData(): LiveData<UserPointsRepository.UserPointsStatistics?> =
        statistics.map { it?.let { UserPointsRepository.UserPointsStatistics(it.totalEarnedPoints, it.totalSpentPoints) } }

    /** Creates the default user's points row when there is none. */
    suspend fun ensureUser() {
        // Creating the row goes through PointsService rather than the repository's insert.
        PointsService.getInstance().ensureUser(UserPointsRepository.DEFAULT_USER)
    }

    /**
     * Runs in sequence in the caller's coroutine: the list first, then the totals.
     */
    suspend fun loadPoints() {
        loadPointsList()
        loadStatistics()
    }
}
