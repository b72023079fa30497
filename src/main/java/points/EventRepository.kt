/*
 * Forwards suspend insert, update and delete calls for events to the event DAO, and runs queries
 * by a check-day date range or by a habit's id.
 */
package points

import app.database.HabitDatabase
import name.sydalia.habit.dao.EventDao
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import java.util.Date

class EventRepository {

    /**
     * Taken from the shared database instance once, when the repository is constructed.
     */
    val eventDao: EventDao = HabitDatabase.getInstance().getEventDao()

    suspend fun deleteEvent(event: PEvent) = eventDao.delete(event)

    suspend fun insertEvent(event: PEvent) = eventDao.insertSuspend(event)

    suspend fun queryCheckDayEvents(start: Date, end: Date): List<PEvent> {
        return eventDao.queryCheckDayEvent(start, end)
    }

    suspend fun queryHabitEvents(cur: PHabit): List<PEvent> {
        return eventDao.queryHabitEvent(cur.id)
    }

    suspend fun updateEvent(event: PEvent) = eventDao.update(event)

}
