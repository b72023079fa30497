/*
 * Shows a list of the events that fall between the bounds DateUtils gives for today and are marked
 * as checked, newest first. onCreateView builds the list and its adapter, then starts
 * loadCheckedEvents. That method queries the repository on the IO dispatcher, filters and sorts
 * the events, and passes them to the adapter on the main thread. Tapping an event loads its habit
 * in the background and opens the detail screen, while the adapter's second callback does nothing.
 */
package name.sydalia.habit.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.main.FragmentHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import points.EventRepository
import points.HabitRepository
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.main.detail.HabitDetailActivity
import adapter.EventAdapter
import app.util.DateUtils
import java.util.Date
import name.sydalia.habit.R

class LitListFragment : Fragment(), FragmentHost {

    /**
     * Both lateinit fields are assigned only in onCreateView, so loadCheckedEvents must not run
     * before it or it throws.
     */
    private lateinit var rvList: RecyclerView
    private lateinit var adapter: EventAdapter
    private val repository = EventRepository()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_lit_list, container, false)
        rvList = view.findViewById(R.id.rv_list)

        rvList.layoutManager = LinearLayoutManager(requireContext())
        // Passes the click handler and the no-op handler to the adapter as function references.
        adapter = EventAdapter(::handleEventClick, ::ignoreEvent)
        rvList.adapter = adapter

        // Runs after the adapter is assigned, because the coroutine's result is written into it.
        loadCheckedEvents()

        return view
    }

    /**
     * 加载日期范围内已完成的事件（isCheckEvent = true）
     */
    fun loadCheckedEvents() {
        lifecycleScope.launch(Dispatchers.IO) {
            val start = DateUtils.getStartOfToday()
            val end = DateUtils.getEndOfToday()
            // Copies the epoch milliseconds of each bound into new Date values for the query.
            val startDate = Date(start.time)
            val endDate = Date(end.time)

            // 获取日期范围内的事件
            val allEvents = repository.queryCheckDayEvents(startDate, endDate)

            // 过滤出已完成的事件，并按创建时间倒序排列（最新的在前面）
            val checkedEvents = allEvents
                .filter { it.isCheckEvent }
                .sortedByDescending { it.createdAt }

            // Adapter updates go back to the main thread, since RecyclerView may only be changed
            // there.
            withContext(Dispatchers.Main) {
                adapter.setEvents(checkedEvents)
            }
        }
    }

    /**
     * 处理事件点击 - 打开习惯详情
     */
    private fun handleEventClick(ev: PEvent) {
        // An event without a habitId ends the click here, with nothing opened.
        val habitId = ev.habitId?.toLong() ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            val habitRepository = HabitRepository()
            // If no habit is found, the coroutine ends and no screen opens.
            val habit = habitRepository.getHabit(habitId) ?: return@launch
            withContext(Dispatchers.Main) {
                HabitDetailActivity.start(requireContext(), habit)
            }
        }
    }

    /**
     * 第二个事件回调，此列表中不做任何处理
     */
    private fun ignoreEvent(view: View, ev: PEvent) {
    }
}
