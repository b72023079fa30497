/*
 * Gives one shared entry point to points data: most methods pass straight through to the
 * PointsService instance, the LiveData methods read from a UserPointsRepositoryImpl, and the day
 * and week totals turn date bounds into getEarnedBetween calls. The two Async methods start work
 * in the class's own scope and return a Deferred at once, so callers must await it to get the Int
 * result or see any failure.
 */
package points2

import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import app.time.DateFormatter
import app.util.DateUtils
import name.sydalia.habit.entity.PHabit
import java.util.Date
import points.UserPointsRepositoryImpl
import habit.points.PointsService
import habit.points.WishRepository

/**
 * 积分管理：把调用转发给积分服务，异步任务运行在独立的 IO 协程作用域中。
 */
class PointsRepository {

    companion object {
        @Volatile
        private var instance: PointsRepository? = null
        /**
         * Double-checked locking: the unlocked null test skips the lock once the instance exists,
         * and the second test inside synchronized stops two threads that both saw null from each
         * building one.
         */
        fun getInstance(): PointsRepository {
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) instance = PointsRepository()
                }
            }
            return instance!!
        }

        /**
         * Returns the same lazily created instance as getInstance, creating it on first call.
         */
        fun peekInstance(): PointsRepository = getInstance()
    }

    private val repository: PointsService = PointsService.getInstance()
    private val database: WishRepository = WishRepository.peekInstance()
    private val liveDataSource: UserPointsRepositoryImpl = UserPointsRepositoryImpl()
    /**
     * SupervisorJob keeps one failed async from cancelling the scope or its sibling tasks; the
     * exception stays in that Deferred until it is awaited.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineName("PointsManager"))

    /**
     * Runs addPointsRecord on an IO thread; the Deferred completes with the Int the service
     * returns.
     */
    fun loadPointsAsync(habit: PHabit, userId: String = "default"): Deferred<Int> {
        return scope.async {
            repository.addPointsRecord(habit, userId)
        }
    }

    /**
     * Runs updatePointsRecord the same way, in the same scope.
     */
    fun loadRecordsAsync(habit: PHabit, userId: String = "default"): Deferred<Int> {
        return scope.async {
            repository.updatePointsRecord(habit, userId)
        }
    }

    suspend fun queryPoints(userId: String = "default"): GetUserPointsResponse {
        return repository.getUserPoints(userId)
    }

    fun getPointsLiveData(): LiveData<GetUserPointsResponse> {
        return liveDataSource.currentPointsLiveData()
    }

    suspend fun queryPage(page: Int): PagedRecordsResponse {
        return repository.getRecordsPage(page)
    }

    suspend fun queryAll(): List<PointsRecordEntity> {
        return repository.getAllRecords()
    }

    suspend fun queryByUser(userId: String = "default"): List<PointsRecordEntity> {
        return repository.getRecordsByUser(userId)
    }

    suspend fun queryStats(): PointsStats {
        return repository.getPointsStats()
    }

    suspend fun queryRanking() = repository.getRanking()

    fun currentPointsLiveData(): LiveData<GetUserPointsResponse> = getPointsLiveData()

    fun currentPoints(): LiveData<Int?> = getPointsLiveData()

    /** The points the user has now. */
    suspend fun getTotalPoints(): Int = repository.getUserPoints(PointsService.DEFAULT_USER) ?: 0

    /** Points earned today, yesterday and since this week's Monday. */
    suspend fun getTodayPoints(): Int = repository.getEarnedBetween(DateUtils.getStartOfToday(), DateUtils.getEndOfToday())

    suspend fun getYesterdayPoints(): Int {
        val today = DateUtils.getStartOfToday()
        // The window is one millisPerDay span ending at the start of today, so today's points are
        // excluded.
        return repository.getEarnedBetween(Date(today.time - DateFormatter.millisPerDay), today)
    }

    /**
     * Spans from DateFormatter.getWeekStart to the end of today, so today's points are counted
     * too.
     */
    suspend fun getWeekPoints(): Int = repository.getEarnedBetween(DateFormatter.getWeekStart(), DateUtils.getEndOfToday())
}
