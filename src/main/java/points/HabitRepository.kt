/*
 * Reads and writes habits and their events through two DAOs from the shared database. loadHabits
 * picks the habit list for a tab, then fills each habit's mapEvent and weekStatusArray.
 * queryEventsByPeriod and getWeekStatus each run one ranged event query and split the rows into
 * days in memory.
 */
package points

import android.util.SparseIntArray
import androidx.lifecycle.LiveData
import app.database.HabitDatabase
import logger.Logger
import app.time.DateFormatter
import app.util.DateUtils
import backup.TabConstants
import name.sydalia.habit.dao.EventDao
import name.sydalia.habit.dao.HabitDao
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import java.util.Date

class HabitRepository {

    val habitDao: HabitDao = HabitDatabase.getInstance().getHabitDao()
    val eventDao: EventDao = HabitDatabase.getInstance().getEventDao()
    val dayMillis = DateFormatter.millisPerDay
    /**
     * The number of days, today included, that queryEventsByPeriod covers.
     */
    val rangeCount = 3

    suspend fun deleteAllHabits() {
        habitDao.deleteAllSuspend()
        eventDao.deleteAllSuspend()
    }

    suspend fun deleteHabit(cur: PHabit) {
        // The habit's events are deleted one at a time before the habit row. A null query result
        // skips the loop.
        eventDao.queryDayEvent(cur.id)?.forEach {
            eventDao.delete(it)
        }
        habitDao.delete(cur)
    }

    suspend fun queryEventsByPeriod(cur: PHabit): Map<Long, MutableList<PEvent>> {
        val curTodayStart = DateUtils.getStartOfToday()
        val curTodayEnd = DateUtils.getEndOfToday()
        // For example, with rangeCount 3 the lower bound is three day-lengths before the end of
        // today.
        val gteTime = Date(curTodayEnd.time - dayMillis * rangeCount)
        // 一次性全部拿出来，然后在内存中按天处理
        val list = eventDao.queryDayEvent(cur.id, gteTime, curTodayEnd)
        val todayEventMap = LinkedHashMap<Long, MutableList<PEvent>>()
        // Index 0 is today, 1 is yesterday and 2 is the day before. Each key is that day's start
        // millis. LinkedHashMap keeps today first, and a day with no matches still gets an empty
        // list.
        for (index in 0 until rangeCount) {
            val start = curTodayStart.time - dayMillis * index
            val end = curTodayEnd.time - dayMillis * index
            val dayListData = list?.filter { event ->
                val checkTimeStamp = event.checkTimeStamp
                // This keeps only check events whose timestamp falls in the half-open range from
                // start up to, but not including, end.
                !(checkTimeStamp < start || checkTimeStamp >= end) && event.isCheckEvent
            }?.toMutableList() ?: ArrayList()
            // 事件一天可能执行多次，按照创建时间排序
            dayListData.sortByDescending { it.createdAt }
            todayEventMap[start] = dayListData
        }
        return todayEventMap
    }

    suspend fun getWeekStatus(cur: PHabit): SparseIntArray {
        val weekStatus = SparseIntArray()
        val start = DateFormatter.getWeekStart()
        // The week runs seven day-lengths from getWeekStart, and the end is exclusive.
        val end = Date(start.time + dayMillis * 7)
        val dayEvent = eventDao.queryDayEvent(cur.id, start, end)
        for (i in 0..6) {
            val dayStart = start.time + dayMillis * i
            val dayEnd = dayStart + dayMillis
            val formatStart = DateFormatter.formatDateTime(dayStart)
            val formatEnd = DateFormatter.formatDateTime(dayEnd)
            // Slot i, for 0 to 6, counts every event on day i of the week. Unlike
            // queryEventsByPeriod, this does not filter on isCheckEvent.
            val item = dayEvent?.filter { event ->
                val checkTimeStamp = event.checkTimeStamp
                !(checkTimeStamp < dayStart || checkTimeStamp >= dayEnd)
            }?.toMutableList() ?: ArrayList()
            weekStatus.append(i, item.size)
        }
        return weekStatus
    }

    val habitsLive: LiveData<List<PHabit>>
        get() = habitDao.queryHabitsLive()

    suspend fun insertHabit(habit: PHabit) = habitDao.insertSuspend(habit)

    suspend fun getHabit(habitId: Long): PHabit {
        return habitDao.querySuspend(habitId.toInt())
    }

    suspend fun getAllHabits(): List<PHabit> = habitDao.queryForArchived(false)

    suspend fun loadHabits(tab: TabConstants): List<PHabit> {
        val list: MutableList<PHabit> = ArrayList()
        // When isAll is set, the code calls queryAllSuspend(false). Otherwise isArchived chooses
        // queryAllSuspend(true) or queryForArchived(false).
        if (!tab.isAll) {
            if (tab.isArchived) {
                list += habitDao.queryAllSuspend(true)
            } else {
                list += habitDao.queryForArchived(false)
            }
        } else {
            list += habitDao.queryAllSuspend(false)
        }

        // Each habit triggers two more event queries, run one after another.
        list.forEach {
            it.mapEvent = queryEventsByPeriod(it)
            it.weekStatusArray = getWeekStatus(it)
        }
        Logger.tag("HomeLIT").info("mode=${tab.name} initSize=${list.size}")
        return list
    }

    suspend fun updateHabit(habit: PHabit) = habitDao.update(habit)

    suspend fun unarchiveHabit(habit: PHabit) {
        // The flag is set on the caller's object before it is persisted.
        habit.isArchives = false
        habitDao.update(habit)
    }


    suspend fun archiveHabit(habit: PHabit) {
        habit.isArchives = true
        habitDao.update(habit)
    }
}
