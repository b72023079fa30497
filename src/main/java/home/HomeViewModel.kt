/*
 * Backs a screen that lists habits. The tab mode set from a Bundle decides which habits the
 * repository loads into dataList. Check-in and cancel write or delete events, update the habit's
 * in-memory event map, and request point changes whose results are logged or, for gains, posted.
 * Other LiveData carry single-habit changes (update, fold, leave, delete) to the list.
 * restoreState or parseArguments must set listMode before loadData, because with no mode the load
 * posts null. refreshIfNeeded reloads only when the stored leave time falls on a different
 * calendar day.
 */
package home

import android.os.Bundle
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.util.DateUtils
import app.time.DateFormatter
import backup.TabConstants
import logger.Logger
import event.EventCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Status
import name.sydalia.habit.entity.Wrap
import name.sydalia.message.MessageViewModel
import name.sydalia.preference.SettingsStore
import analytics.Analytics
import points.EventRepository
import points.HabitRepository
import points2.PointsRepository
import java.util.Date
import java.util.concurrent.CancellationException

class HomeViewModel : MessageViewModel() {
    private val tag = "HomeVM"

    private val habitRepo = HabitRepository()
    private val eventRepo = EventRepository()
    private val pointsManager = PointsRepository.getInstance()
    val foldedHabit = MutableLiveData<PHabit>()
    val refreshState = MutableLiveData<PHabit>()
    val dataList = MutableLiveData<List<PHabit>?>()
    val checkedHabit = MutableLiveData<PHabit>()
    val finishEvent = MutableLiveData<Wrap.FinishHabit>()

    val pointsEarned = MutableLiveData<Wrap.PointsEarned>()

    val habitUpdate = MutableLiveData<PHabit>()
    val pendingHabit = MutableLiveData<PHabit>()

    val listMode = MutableLiveData<TabConstants>()

    val refreshSignal = MutableLiveData<Unit>()

    /** The progress line of the main screen: shown while a backup runs. */
    val progressStatus = MutableLiveData<Wrap.ProgressStatusTip>()


    private val timeStore = SettingsStore()

    /**
     * False until listMode holds a value, which also holds for isFoldMode.
     */
    fun isMainMode() = listMode.value?.isMainTab() ?: false

    fun isFoldMode() = listMode.value?.isFoldTab() ?: false


    /**
     * An empty string while no mode is set.
     */
    val modeName get() = listMode.value?.name ?: ""

    val habits: LiveData<List<PHabit>>
        get() = habitRepo.habitsLive

    /** The load in progress; a newer load cancels it, so an older result never replaces a newer one. */
    private var loadJob: Job? = null

    /**
     * Cancels any earlier load first. With listMode unset, result is null and dataList is set to
     * null, which getHabitList turns into an empty list.
     */
    fun loadData() {
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            Logger.tag(tag).debug("load data mListMode.value is ${listMode.value}")
            val result = listMode.value?.let {
                habitRepo.loadHabits(it)
            }
            Logger.tag(tag).debug("load data result size is ${result?.size ?: 0}")
            dataList.value = result
        }
    }

    fun restoreState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null && savedInstanceState.containsKey("fromWay")) {
            // The "fromWay" key holds the serialized tab. A null bundle or a missing key falls
            // back to MAIN.
            listMode.value = savedInstanceState.getSerializable("fromWay") as TabConstants
        } else {
            listMode.value = TabConstants.MAIN
        }
    }

    fun onResume() {
        refreshIfNeeded()
    }


    /**
     * The day's events are looked up by checkDay.time in milliseconds, so checkDay must be the
     * same instant used as the map key. Each event is marked unCheck and deleted before the day is
     * cleared.
     */
    fun cancelCheckIn(entity: PHabit, checkDay: Date) {
        viewModelScope.launch {
            val events = entity.mapEvent[checkDay.time]
            val eventCount = events?.size ?: 0

            events?.forEach {
                it.status = Status.Check.unCheck
                eventRepo.deleteEvent(it)
            }
            entity.clearCheckDay(checkDay)

            // 添加积分减少逻辑，对应取消的打卡次数
            if (eventCount > 0) {
                // 积分减少与增加逻辑保持一致，异步获取积分变化
                repeat(eventCount) {
                    // One points request runs per removed event. For example, two events for the
                    // day give two loadRecordsAsync calls. Their results are only logged.
                    val deferred = pointsManager.loadRecordsAsync(entity)
                    // A null exception means the deferred finished normally, so the await in the
                    // new main coroutine returns at once with the result.
                    deferred.invokeOnCompletion { exception ->
                        if (exception == null) {
                            // 使用正确的协程上下文获取结果
                            viewModelScope.launch(Dispatchers.Main) {
                                try {
                                    val pointsChange = deferred.await()
                                    // 记录积分减少结果
                                    Logger.tag(tag).debug("取消打卡，减少积分: $pointsChange")
                                } catch (e: Exception) {
                                    Logger.tag(tag).error("获取积分减少结果失败: ${e.message}")
                                }
                            }
                        } else if (exception is CancellationException) {
                            Logger.tag(tag).debug("积分减少操作被取消")
                        } else {
                            Logger.tag(tag).error("积分减少失败: ${exception.message}", exception)
                        }
                    }
                }
            }

            // Set once the requests are issued, without waiting for any point result.
            checkedHabit.value = entity
        }
    }

    /**
     * Each habit's sortIndex becomes its position, so [A, B, C] gives 0, 1, 2. The habits are
     * saved one at a time inside a single coroutine.
     */
    fun sortHabits(dataList: List<PHabit>) {
        viewModelScope.launch {
            dataList.forEachIndexed { index, pHabit ->
                pHabit.sortIndex = index
                habitRepo.updateHabit(pHabit)
            }
        }
    }

    fun checkIn(anchor: View, entity: PHabit, checkDay: Date) {
        val event = PEvent().apply {
            habitId = entity.id
            this.checkDay = checkDay
            status = Status.Check.check
            // Value-type habits store one step's amount as a string in amountList.
            if (entity.isValueType) {
                amountList = entity.getAmountOneValue().toString()
            }
        }
        viewModelScope.launch {
            // The event gets its id only after the insert returns, before it goes into the map or
            // into finishEvent.
            val eventId = eventRepo.insertEvent(event)
            event.id = eventId
            // The event is added at the front only if the map already has a list for that day.
            // Otherwise this line adds nothing.
            entity.mapEvent[checkDay.time]?.add(0, event)
            entity.checkDayEvent(checkDay)

            // 添加积分增加逻辑
            val deferred = pointsManager.loadPointsAsync(entity)

            deferred.invokeOnCompletion { throwable ->
                if (throwable == null) {
                    // 使用正确的协程上下文获取结果
                    viewModelScope.launch(Dispatchers.Main) {
                        try {
                            val pointsChange = deferred.await()
                            // 只处理核心结果：记录日志并触发UI动画
                            Logger.tag(tag).debug("打卡成功，获得积分: $pointsChange")
                            Logger.tag("FixAnim").debug("打卡成功，获得积分: $pointsChange")
                            // Only positive gains reach the UI. Zero or negative changes are
                            // logged and nothing more.
                            if (pointsChange > 0) {
                                // 触发积分获得事件
                                pointsEarned.postValue(Wrap.PointsEarned(pointsChange))
                            }
                        } catch (e: Exception) {
                            Logger.tag(tag).error("获取积分结果失败: ${e.message}")
                        }
                    }
                } else if (throwable is CancellationException) {
                    // 处理取消逻辑
                    Logger.tag(tag).debug("积分操作被取消")
                } else {
                    // 处理异常逻辑
                    Logger.tag(tag).error("积分增加失败: ${throwable.message}", throwable)
                }
            }

            // Posted right after the insert and map update, without waiting for the points result.
            finishEvent.value = Wrap.FinishHabit(entity, event, checkDay, anchor)
            checkedHabit.value = entity

            Analytics.track("打卡")
        }
    }

    fun refreshIfNeeded() {
        // A negative value means no leave time is stored, so nothing is reloaded.
        val leaveTime = timeStore.getLeaveAppTime()
        if (leaveTime < 0L) {
            return
        }
        Logger.tag(tag).debug("leaveTime:${DateFormatter.formatDateOnly(leaveTime)}")
        Logger.tag(tag).debug("currentTime:${DateFormatter.formatDateOnly(System.currentTimeMillis())}")
        val leaveDay = DateFormatter.formatDateOnly(leaveTime)
        val currentDay = DateFormatter.formatDateOnly(System.currentTimeMillis())
        // Compares date-only strings, not instants. Leaving at 23:50 and returning at 00:10 the
        // next day gives different strings and a reload. Hours apart on the same day give none.
        if (leaveDay == currentDay) {
            Logger.tag(tag).debug("是同一天无序刷新")
            return
        }
        loadData()
    }

    fun shouldRefresh(): Boolean {
        return timeStore.isAutoPlaySound()
    }

    fun saveHabit(entity: PHabit) {
        viewModelScope.launch {
            habitRepo.updateHabit(entity)
            habitUpdate.value = entity
        }
    }

    /** Habits deleted from the list, and habits created, for the lists that show them. */
    val removedHabit = MutableLiveData<PHabit>()
    val addedHabit = MutableLiveData<PHabit>()
    private val leavingHabit = MutableLiveData<PHabit>()
    private var active = false

    fun parseArguments(arguments: Bundle?) = restoreState(arguments)

    fun getMode(): TabConstants? = listMode.value

    fun getModeLiveData(): LiveData<TabConstants> = listMode

    fun reloadHabits() = loadData()

    /**
     * A new mapped LiveData is made on each call, so an observer should hold the returned one.
     */
    fun getHabitList(): LiveData<List<PHabit>> = dataList.map { it ?: emptyList() }

    /** Habits changed in place: saved, or checked and unchecked. */
    fun getHabitUpdates(): LiveData<PHabit> = MediatorLiveData<PHabit>().apply {
        // Both sources feed one stream; whichever changed last sets the value. Each call builds a
        // new mediator.
        addSource(habitUpdate) { value = it }
        addSource(checkedHabit) { value = it }
    }

    fun getHabitDeletes(): LiveData<PHabit> = removedHabit

    /** Habits that leave this list, as an archived one leaves the main list. */
    fun getHabitRemovals(): LiveData<PHabit> = leavingHabit

    fun getFoldChanges(): LiveData<PHabit> = foldedHabit

    fun getFinishedHabits(): LiveData<Wrap.FinishHabit> = finishEvent

    fun getPointsEarned(): LiveData<Wrap.PointsEarned> = pointsEarned

    /** How many habits of the list were checked today. */
    fun getTodayCount(): LiveData<Int> = dataList.map { list ->
        val today = DateUtils.getStartOfToday().time
        // Recounted only when dataList is set again. Changes made in place to mapEvent by checkIn
        // or cancelCheckIn do not trigger a recount.
        list?.count { it.mapEvent[today]?.isNotEmpty() == true } ?: 0
    }

    fun checkHabit(anchor: View, habit: PHabit, date: Date) = checkIn(anchor, habit, date)

    fun cancelCheck(habit: PHabit, date: Date) = cancelCheckIn(habit, date)

    /** Takes the habit off the list; deleteRecord then deletes it with its events. */
    fun deleteHabit(habit: PHabit) {
        // Only emits the habit; storage is untouched until deleteRecord runs.
        removedHabit.value = habit
    }

    /**
     * The event is posted only after the repository delete has returned, so listeners see the
     * habit already gone.
     */
    fun deleteRecord(habit: PHabit) {
        // As a delete from the detail does, the change is told to the other lists (the side menu).
        viewModelScope.launch { habitRepo.deleteHabit(habit); EventCenter.post("name.sydalia.habit.updateHabit") }
    }

    fun syncList(list: List<PHabit>) = sortHabits(list)

    fun isActive(): Boolean = active

    fun isSoundEnabled(): Boolean = timeStore.isAutoPlaySound()

    fun onPageResume() {
        // Marks the page as shown before running the day-change refresh check.
        active = true
        onResume()
    }

    fun onHabitChanged(habit: PHabit) {
        // A habit that is archived but shown in a non-archived list leaves it, and none of the
        // checks below run.
        if (habit.isArchives && listMode.value?.isArchived == false) {
            leavingHabit.value = habit
            return
        }
        // In the main list, only unfolded habits are updated in place. In the fold list, only
        // folded ones are.
        if (isMainMode() && !habit.isFold) {
            habitUpdate.value = habit
        }
        if (isFoldMode() && habit.isFold) {
            habitUpdate.value = habit
        }

        if (isFoldMode() && !habit.isFold) {
            // An unfolded habit not found in the current fold list goes to foldedHabit. contains
            // uses the habit's equals. When dataList is null the comparison is false, so nothing
            // is emitted.
            if (dataList.value?.contains(habit) == false) {
                foldedHabit.value = habit
            }
        }
    }

}
