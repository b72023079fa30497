/*
 * Reads the earned and spent point totals by passing each suspend call to the points record DAO.
 */
package points

import app.database.HabitDatabase
import name.sydalia.habit.dao.PointRecordDao

/**
 * Totals over the points records.
 */
class PointRecordRepository {
    /**
     * A getter, so the DAO is fetched from the database on every access and never kept.
     */
    private val pointRecordDao: PointRecordDao get() = HabitDatabase.getInstance().getPointRecordDao()

    suspend fun getTotalEarnedPoints(): Int = pointRecordDao.getTotalEarnedPoints()

    suspend fun getTotalSpentPoints(): Int = pointRecordDao.getTotalSpentPoints()
}
