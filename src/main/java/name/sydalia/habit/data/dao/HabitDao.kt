package name.sydalia.habit.data.dao

import androidx.room.Dao
import androidx.room.Query
import name.sydalia.habit.data.entity.Habit

/**
 * The habits table of the second database, "habit_database".
 */
@Dao
interface HabitDao {
    /**
     * A suspend call despite its name, so it must run in a coroutine. Newest first.
     */
    @Query("SELECT * FROM habits ORDER BY createdAt DESC")
    suspend fun getAllHabitsSync(): List<Habit>
}
