package points

import app.database.HabitDatabase
import name.sydalia.habit.dao.UserPointsDao
import name.sydalia.habit.entity.PUserPoints

/**
 * The user's points row ("default" unless another user is named).
 */
open class UserPointsRepository {
    /**
     * A getter, so the DAO is fetched from the database singleton on every use.
     */
    protected val userPointsDao: UserPointsDao get() = HabitDatabase.getInstance().getUserPointsDao()

    /** The points a user has now; 0 when the user has no row. */
    suspend fun getCurrentPoints(userId: String = DEFAULT_USER): Int = userPointsDao.getCurrentPoints(userId) ?: 0

    /**
     * Looks only at the default user, whatever rows other users have.
     */
    suspend fun hasDefaultUser(): Boolean = userPointsDao.defaultUserExists()

    suspend fun insertUserPoints(userPoints: PUserPoints): Long = userPointsDao.insertSuspend(userPoints)

    suspend fun queryDefaultUserPoints(): PUserPoints? = userPointsDao.queryDefaultUser()

    suspend fun updateUserPoints(userPoints: PUserPoints): Int = userPointsDao.update(userPoints)

    /** Earned and spent totals of a user. */
    class UserPointsStatistics(private val totalEarnedPoints: Int, private val totalSpentPoints: Int) {
        fun getTotalEarnedPoints() = totalEarnedPoints

        fun getTotalSpentPoints() = totalSpentPoints
    }

    companion object {
        /**
         * The user that is meant when no id is given.
         */
        const val DEFAULT_USER = "default"
    }
}
