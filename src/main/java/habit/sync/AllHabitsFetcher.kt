/*
 * Passes the request for all habits straight to the DAO through one suspending method.
 */
package habit.sync

import name.sydalia.habit.data.dao.HabitDao

class AllHabitsFetcher(
    val habitDao: HabitDao
) {
    suspend fun getAllHabits() = habitDao.getAllHabitsSync()
}
