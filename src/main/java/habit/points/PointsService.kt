package habit.points

import app.database.HabitDatabase
import name.sydalia.habit.dao.PointRecordDao
import name.sydalia.habit.dao.UserPointsDao
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.PPointRecord
import name.sydalia.habit.entity.PUserPoints
import points2.PagedRecordsResponse
import points2.PointsRecordEntity
import points2.PointsStats
import java.util.Date

/**
 * The points of the app: a check-in earns the habit's points and writes an earn record, cancelling
 * it takes them back, and redeeming a wish spends points and writes a spend record. The user's row
 * always holds current = earned - spent.
 */
class PointsService private constructor() {
    /**
     * Looked up on each use, so the DAO always comes from the current database instance.
     */
    private val recordDao: PointRecordDao get() = HabitDatabase.getInstance().getPointRecordDao()
    private val userDao: UserPointsDao get() = HabitDatabase.getInstance().getUserPointsDao()

    /** A habit's share of the points earned. */
    class HabitPointsContribution(val habitId: Long, val totalPoints: Int, val recordCount: Int)

    /**
     * Makes the user's row only when missing; the default user gets the DAO's own initial row.
     */
    suspend fun ensureUser(userId: String) {
        if (userDao.queryByUserId(userId) != null) return
        if (userId == DEFAULT_USER) {
            userDao.initDefaultUser()
        } else {
            userDao.insertSuspend(PUserPoints(userId = userId, createdAt = Date(), updatedAt = Date()))
        }
    }

    /** Credits a check-in of the habit; returns the points earned (0 when the habit earns none). */
    suspend fun addPointsRecord(habit: PHabit, userId: String): Int {
        val points = habit.getPointsForCheckIn()
        // A habit worth no points writes no record and leaves the totals alone.
        if (points <= 0) return 0
        ensureUser(userId)
        recordDao.insertSuspend(PPointRecord(type = PPointRecord.PointType.EARN, points = points, habitId = habit.id,
            description = "打卡：${habit.title ?: ""}", createdAt = Date()))
        userDao.addPoints(userId, points)
        return points
    }

    /** Takes back the latest check-in credit of the habit; returns the points taken back. */
    suspend fun updatePointsRecord(habit: PHabit, userId: String): Int {
        // Only the first earn record the DAO returns is undone; spend records of the habit are
        // skipped.
        val record = recordDao.queryByHabitId(habit.id).firstOrNull { it.type == PPointRecord.PointType.EARN } ?: return 0
        recordDao.delete(record)
        // The record is already deleted here, so its points are reported as taken back even
        // without a user row.
        val user = userDao.queryByUserId(userId) ?: return record.points
        // Current and total earned drop by the same amount, keeping current = earned - spent.
        user.currentPoints -= record.points
        user.totalEarnedPoints -= record.points
        user.updatedAt = Date()
        userDao.update(user)
        return record.points
    }

    /** Spends the points of a wish; false when the user has too few. */
    suspend fun exchangePoints(wishId: Long, points: Int, title: String, userId: String): Boolean {
        ensureUser(userId)
        val spent = userDao.spendPoints(userId, points)
        // The spend record is written only after the DAO reports the points as taken.
        if (spent <= 0) return false
        recordDao.insertSuspend(PPointRecord(type = PPointRecord.PointType.SPEND, points = points, wishId = wishId,
            description = "兑换：$title", createdAt = Date()))
        return true
    }

    suspend fun getUserPoints(userId: String): Int? = userDao.queryByUserId(userId)?.currentPoints

    suspend fun getRecordsPage(page: Int): PagedRecordsResponse {
        val all = getAllRecords()
        // Pages start at 0, 20 records each: page 1 holds records 20 to 39.
        val records = all.drop(page * PAGE_SIZE).take(PAGE_SIZE)
        // More pages remain while records lie past this one: with 45 records, page 1 has more and
        // page 2 does not.
        return PagedRecordsResponse(page, records, (page + 1) * PAGE_SIZE < all.size)
    }

    suspend fun getAllRecords(): List<PointsRecordEntity> = recordDao.queryAllSuspend()

    /** Every record is the default user's: the records carry no user. */
    suspend fun getRecordsByUser(userId: String): List<PointsRecordEntity> =
        if (userId == DEFAULT_USER) getAllRecords() else emptyList()

    suspend fun getPointsStats(): PointsStats = PointsStats(recordDao.getTotalEarnedPoints(), recordDao.getTotalSpentPoints())

    /** The habits by the points they earned, most first. */
    suspend fun getRanking(): List<HabitPointsContribution> =
        getAllRecords().filter { it.isEarnRecord && it.habitId != null }
            .groupBy { it.habitId!! }
            .map { (habitId, records) -> HabitPointsContribution(habitId, records.sumOf { it.points }, records.size) }
            .sortedByDescending { it.totalPoints }

    suspend fun getHabitPointsContribution(habitId: Long): HabitPointsContribution {
        // Spend records are dropped, so a habit with none earned gives 0 points and 0 records.
        val records = recordDao.queryByHabitId(habitId).filter { it.isEarnRecord }
        return HabitPointsContribution(habitId, records.sumOf { it.points }, records.size)
    }

    /** Points earned in [start, end). */
    suspend fun getEarnedBetween(start: Date, end: Date): Int =
        getAllRecords().filter { it.isEarnRecord && (it.createdAt?.time ?: 0L) in start.time until end.time }.sumOf { it.points }

    companion object {
        const val DEFAULT_USER = "default"
        private const val PAGE_SIZE = 20
        /**
         * Made on first use, then shared by every caller.
         */
        private val service by lazy { PointsService() }

        fun getInstance(): PointsService = service
    }
}
