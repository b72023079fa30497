/*
 * Loads a habit's events from EventRepository on the IO dispatcher and turns them into LiveData
 * for the screen: the event list newest first, summary figures and chart series. Value-type habits
 * get figures from the number before the first "|" in each check-in's amountList, and other habits
 * get day counts, streaks, per-weekday counts and per-date counts. exportCsv writes the list that
 * loadHabitStatistics last published, so a load must come first. The remaining methods pass habit
 * and event changes to the repositories and announce them through EventCenter.
 */
package statistics

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.time.DateFormatter
import app.util.DateUtils
import name.sydalia.base.FileUtils
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Status
import event.EventCenter
import points.EventRepository
import points.HabitRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StatisticsViewModel : ViewModel() {
    private val eventRepository = EventRepository()
    private val habitRepository = HabitRepository()

    private val _events = MutableLiveData<List<PEvent>>()
    val events: MutableLiveData<List<PEvent>>
        get() = _events

    private val _statistics = MutableLiveData<StatisticsData>()
    val statistics: MutableLiveData<StatisticsData>
        get() = _statistics

    /**
     * Each load fills one group of fields: the day, rate and streak fields for check-in habits, or
     * totalDays and the value fields for value-type habits. The other fields keep their zero
     * defaults.
     */
    data class StatisticsData(
        val totalDays: Int = 0,
        val continuousDays: Int = 0,
        val completionRate: Float = 0f,
        val longestStreak: Int = 0,
        // 数值类型专用
        val currentValue: Double = 0.0,
        val averageValue: Double = 0.0,
        val maxValue: Double = 0.0
    )

    data class ChartData(
        val valueEntries: List<Pair<String, Double>> = emptyList(), // 数值类型
        val weeklyData: List<Pair<String, Int>> = emptyList(),   // 每周统计
        val heatMapData: Map<String, Int> = emptyMap()      // 热力图
    )

    private val _chartData = MutableLiveData<ChartData>()
    val chartData: MutableLiveData<ChartData>
        get() = _chartData

    private val _pendingData = MutableLiveData<Any>()

    private val _exportPath = MutableLiveData<String>()
    val exportPath: MutableLiveData<String>
        get() = _exportPath

    fun loadHabitStatistics(habit: PHabit) {
        // Runs on viewModelScope, so the work stops when the view model is cleared. Only the query
        // moves to IO, and the LiveData are set back on the main dispatcher.
        viewModelScope.launch {
            try {
                val events = withContext(Dispatchers.IO) {
                    eventRepository.queryHabitEvents(habit)
                }

                // Sorted by checkDay, falling back to createdAt and then to 0, so events with
                // neither date go last. The statistics below receive the unsorted list.
                _events.value = events.sortedByDescending { it.checkDay?.time ?: it.createdAt?.time ?: 0L }
                // 更新统计信息
                if (habit.isValueType) {
                    updateValueStatistics(events, habit)
                } else {
                    updateStatistics(events)
                }

                // 更新图表数据
                updateChartData(events, habit)
            } catch (e: Exception) {
                // Any failure in the query or the calculations is only printed, so every LiveData
                // keeps its previous value.
                e.printStackTrace()
            }
        }
    }

    private fun updateStatistics(events: List<PEvent>) {
        // Several check-ins on one day collapse to one day after getStartOfDay, e.g. three
        // check-ins spread over two days give completionDays 2.
        val checkInEvents = events.filter { it.status == Status.Check.check && it.checkDay != null }

        // 计算完成天数（有打卡记录的天数）
        val completionDays = checkInEvents
            .map { DateUtils.getStartOfDay(it.checkDay!!) }
            .distinct()
            .sorted()
            .size
        // This counts every event whatever its status, while the field named totalDays below
        // receives completionDays. For example, 2 check-in days among 4 events give a rate of 50f.
        val totalDays = events.size

        // 计算完成率
        val completionRate = if (totalDays > 0) {
            (completionDays.toFloat() / totalDays.toFloat()) * 100f
        } else 0f

        // 计算连续打卡天数
        val continuousDays = countContinuousDays(events)

        // 计算最长连续天数单元
        val longestStreak = countLongestStreak(checkInEvents)

        _statistics.value = StatisticsData(
            totalDays = completionDays,
            continuousDays = continuousDays,
            completionRate = completionRate,
            longestStreak = longestStreak
        )
    }

    // 从最近一次打卡日起向前数连续的天数
    private fun countContinuousDays(events: List<PEvent>): Int {
        // Start-of-day millis, newest first. The count runs back from the newest check-in day, not
        // from today: days 10, 9 and 7 give 2, because 9 to 7 is a gap of 2.
        val checkInDays = events
            .filter { it.status == Status.Check.check && it.checkDay != null }
            .map { DateUtils.getStartOfDay(it.checkDay!!).time }
            .distinct()
            .sortedDescending()

        if (checkInDays.isEmpty()) return 0

        var prevDay = checkInDays[0]
        var currentStreak = 1

        for (i in 1 until checkInDays.size) {
            val currentDay = checkInDays[i]
            val dayDiff = ((prevDay - currentDay) / DateUtils.oneDayMillis).toInt()

            if (dayDiff != 1) {
                break
            }
            currentStreak++
            prevDay = currentDay
        }

        return currentStreak
    }

    /**
     * Unlike countContinuousDays, this does not filter on status, so it relies on the caller
     * passing only check-ins, as updateStatistics does.
     */
    private fun countLongestStreak(events: List<PEvent>): Int {
        val checkInDays = events
            .filter { it.checkDay != null }
            .map { DateUtils.getStartOfDay(it.checkDay!!).time }
            .distinct()
            .sorted()

        if (checkInDays.isEmpty()) return 0

        // A single day gives 1. Days 1, 2, 3, 5 and 6 form runs of 3 and 2, so the result is 3.
        var maxStreak = 1
        var currentStreak = 1

        for (i in 1 until checkInDays.size) {
            val prevDay = checkInDays[i - 1]
            val currentDay = checkInDays[i]
            val dayDiff = ((currentDay - prevDay) / DateUtils.oneDayMillis).toInt()

            if (dayDiff == 1) {
                currentStreak++
                maxStreak = maxOf(maxStreak, currentStreak)
            } else {
                currentStreak = 1
            }
        }

        return maxStreak
    }

    private fun updateValueStatistics(events: List<PEvent>, habit: PHabit) {
        // Checked events count here with or without a checkDay, and completionDays counts events
        // rather than distinct days.
        val checkInEvents = events.filter { it.status == Status.Check.check }

        // 提取数值数据
        val values = mutableListOf<Double>()
        checkInEvents.forEach { event ->
            try {
                val amountList = event.amountList ?: ""
                // Only the text before the first "|" is read, e.g. "2.5|x" gives 2.5. An empty or
                // non-numeric first part adds nothing.
                val firstOp = amountList.split("|")
                if (firstOp.isNotEmpty() && firstOp[0].isNotEmpty()) {
                    val value = firstOp[0].toDouble()
                    values.add(value)
                }
            } catch (e: NumberFormatException) {
                // 忽略无效数据
            }
        }

        val completionDays = checkInEvents.size
        // current is the first parsed value in the order the repository returned the events, not
        // in the sorted order published to events.
        val current = values.firstOrNull() ?: 0.0
        val average = if (values.isNotEmpty()) values.average() else 0.0
        val max = values.maxOrNull() ?: 0.0

        _statistics.value = StatisticsData(
            totalDays = completionDays,
            currentValue = current,
            averageValue = average,
            maxValue = max
        )
    }

    private fun updateChartData(events: List<PEvent>, habit: PHabit) {
        // Events without checkDay are left out, as in the other statistics.
        val checkInEvents = events.filter { it.status == Status.Check.check && it.checkDay != null }
            .sortedByDescending { it.checkDay }

        if (habit.isValueType) {
            // 数值类型：显示最近的30天数值图表
            val gridPositions = checkInEvents
                .take(30) // 只显示最近30条记录
                .mapNotNull {
                    try {
                        val amountList = it.amountList ?: ""
                        val firstOp = amountList.split("|")
                        if (firstOp.isNotEmpty() && firstOp[0].isNotEmpty()) {
                            val value = firstOp[0].toDouble()
                            val dateLabel =
                                SimpleDateFormat("MM/dd", Locale.getDefault()).format(it.checkDay)
                            Pair(dateLabel, value)
                        } else null
                    } catch (e: NumberFormatException) {
                        null
                    }
                }

            _chartData.value = ChartData(valueEntries = gridPositions)
        } else {
            // 百分比类型：显示热力图和每周统计
            val weeklyData = countByWeekday(checkInEvents)
            val weekDayCount = groupCountByDate(checkInEvents)

            _chartData.value = ChartData(
                weeklyData = weeklyData,
                heatMapData = weekDayCount
            )
        }
    }

    fun groupCountByDate(
        events: List<PEvent>,
    ): Map<String, Int> {
        // Keys follow the device's default time zone and locale. A date with several check-ins
        // maps to their count, e.g. two check-ins on one day give 2.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        return events
            .filter { it.checkDay != null }
            .groupBy { event ->
                sdf.format(event.checkDay!!)
            }
            .mapValues { (_, eventsOnThisDay) ->
                eventsOnThisDay.size // 同一天内的打卡数量
            }
    }

    private fun countByWeekday(checkInEvents: List<PEvent>): List<Pair<String, Int>> {
        val weekdays = arrayOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val counts = IntArray(7)

        checkInEvents.forEach { event ->
            event.checkDay?.let { date ->
                val calendar = Calendar.getInstance()
                calendar.timeInMillis = date.time
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives
                // indices 0 to 6 that line up with the labels array.
                val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1 // 1=周日, 2=周一...
                counts[dayOfWeek]++
            }
        }

        // All seven weekdays are returned in label order, with 0 for days without check-ins.
        return weekdays.indices.map { i ->
            Pair(weekdays[i], counts[i])
        }
    }

    fun insertHabit(habit: PHabit) {
        viewModelScope.launch {
            // The update event, with the habit attached, is posted only after unarchiveHabit
            // returns.
            habitRepository.unarchiveHabit(habit)
            // 发送更新事件
            EventCenter.postWithExtra("name.sydalia.habit.updateHabit", habit)
        }
    }

    fun updateHabit(habit: PHabit) {
        viewModelScope.launch {
            // Posts the same update event as insertHabit, after archiveHabit.
            habitRepository.archiveHabit(habit)
            EventCenter.postWithExtra("name.sydalia.habit.updateHabit", habit)
        }
    }

    fun recordCheckIn(event: PEvent, habit: PHabit) {
        viewModelScope.launch {
            // The event is deleted first, and only then does loadHabitStatistics launch a fresh
            // load, so the new figures reflect the deletion.
            eventRepository.deleteEvent(event)
            // 重新加载统计数据
            loadHabitStatistics(habit)
        }
    }

    fun deleteHabit(habit: PHabit) {
        viewModelScope.launch {
            habitRepository.deleteHabit(habit)
            // Unlike insertHabit and updateHabit, the update event is posted without the habit
            // attached.
            logUpdateHabitEvent(habit)
        }
    }

    // 导出CSV
    fun exportCsv(activity: Activity, habit: PHabit) {
        viewModelScope.launch(Dispatchers.IO) {
            // Events are exported in the newest-first order of the last load. If nothing was
            // loaded or the list is empty, no file is written and exportPath keeps its value.
            val eventList = _events.value ?: emptyList()

            if (eventList.isEmpty()) return@launch

            val csvContent = StringBuilder()

            // 表头
            csvContent.append("打卡日期,习惯名称,日志,打卡时间\n")

            // Texts are quoted, and inner quotes are doubled as CSV requires, so commas and quotes in
            // the title and the notes do not break the row.
            fun quoted(text: String?) = "\"${text?.replace("\"", "\"\"") ?: ""}\""
            val title = quoted(habit.title)

            // 数据行
            eventList.forEach { event ->
                val date = event.checkDay ?: Date()
                // A missing checkDay or createdAt is written as the current time.
                csvContent.append("${DateFormatter.formatDateOnly(date)},")
                csvContent.append("$title,")
                csvContent.append("${quoted(event.note)},")
                csvContent.append("${DateFormatter.formatSlashDateTime(event.createdAt ?: Date())}\n")
            }

            // The file name is fixed, so each export overwrites the previous file.
            val fileCsv = File(activity.filesDir, "habit_export.csv")

            FileUtils.writeText(fileCsv, csvContent.toString())

            // subThread 通知
            _exportPath.postValue(fileCsv.path)
        }
    }

    // 发送习惯更新事件
    fun logUpdateHabitEvent(habit: PHabit) {
        // 发送更新事件
        EventCenter.post("name.sydalia.habit.updateHabit")
    }
}
