/*
 * Shows a check-type habit's detail page with a header card, totals and streaks, an optional
 * points total, a heat map of checked days, a bar chart of counts, and an event list with edit and
 * delete actions. onCreateView builds the view tree, and onViewCreated binds every view and sets
 * up the chart and list before observation starts. The overridden callbacks then push chart data,
 * statistics, events and habit changes into those views. The habit travels in the arguments under
 * "entity", the same key HabitConfigFragment reads.
 */
package name.sydalia.habit.main.detail

import x5.EventAdapter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import com.github.mikephil.charting.formatter.ValueFormatter
import app.dialog.CustomAlertDialog
import app.habit.ui.HabitTextHolder
import kotlinx.coroutines.launch
import name.sydalia.habit.R
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import habit.points.PointsService
import statistics.StatisticsViewModel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 打卡型习惯详情页
 * 展示热力图、统计数据、打卡记录列表
 */
class CheckTypeDetailFragment : BaseDetailFragment() {

    private lateinit var habitTitleView: TextView
    private lateinit var habitDescView: TextView
    private lateinit var archivedTagView: TextView
    private lateinit var headerCard: HabitTextHolder

    // 统计数据视图
    private lateinit var totalDaysView: TextView
    private lateinit var continuousDaysView: TextView
    private lateinit var totalPointsView: TextView
    private lateinit var groupTotalPoints: View
    private lateinit var longestStreakView: TextView

    // 热力图视图
    private lateinit var heatMapView: HeatMapView
    private lateinit var heatMapScrollView: HorizontalScrollView

    // 周视图柱状图
    private lateinit var weeklyChart: BarChart

    // 打卡记录列表视图
    private lateinit var recordsView: RecyclerView

    /**
     * Created in setupRecordList and built again on each habit update in onHabitUpdated, which
     * sets both listeners again.
     */
    private lateinit var checkRecordAdapter: EventAdapter

    companion object {
        /**
         * Puts the habit in the arguments as a Serializable under "entity".
         */
        fun newInstance(habit: PHabit): CheckTypeDetailFragment {
            return CheckTypeDetailFragment().apply {
                val args = Bundle()
                args.putSerializable("entity", habit)
                arguments = args
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The shared layout is inflated first, and the check-type part is then inflated into its
        // fl_type container with attachToRoot true, so the outer layout is what gets returned.
        val contentView = inflater.inflate(R.layout.frg_habit_content, container, false)

        // 获取 FrameLayout 占位符
        val flType = contentView.findViewById<FrameLayout>(R.id.fl_type)

        // 动态加载打卡型的内容
        inflater.inflate(R.layout.layout_check_type, flType, true)

        return contentView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // bindViews has to run first because it assigns the lateinit views and creates the adapter
        // that later data callbacks write into.
        bindViews(view)
        reloadData()
        reloadHabit()
    }

    override fun showUiState(uiState: StatisticsViewModel.ChartData) {
        // 渲染热力图
        renderHeatMap(uiState.heatMapData)
        // 渲染周视图
        renderWeeklyChart(uiState.weeklyData)
    }

    override fun showEvents(events: List<PEvent>) {
        checkRecordAdapter.setRecords(events)
    }

    /**
     * Returns early once the fragment is detached or has no view. The adapter takes the habit when
     * it is built, so a new one is made and both listeners are set again. The points row follows
     * habit.enablePoints, and a null flag counts as off.
     */
    override fun onHabitUpdated(habit: PHabit) {
        if (!isAdded || view == null) return
        if (::recordsView.isInitialized) {
            checkRecordAdapter = EventAdapter(habit)
            checkRecordAdapter.editListener = { openEditNote(it) }
            checkRecordAdapter.deleteListener = { showDeleteDialog(it) }
            recordsView.adapter = checkRecordAdapter
        }


        if (::groupTotalPoints.isInitialized) {
            groupTotalPoints.visibility = if (habit.enablePoints == true) View.VISIBLE else View.GONE
            if (habit.enablePoints == true) {
                loadTotalPoints()
            }
        }
    }

    override fun showStatistics(statisticData: StatisticsViewModel.StatisticsData) {
        bindStats(statisticData)
    }

    override fun bindHabit(habit: PHabit) {
        // 头部视图绑定完成后才刷新
        if (::habitTitleView.isInitialized && ::habitDescView.isInitialized && ::archivedTagView.isInitialized) {
            headerCard.bind(habit)
        }
    }

    /**
     * currentHabit is read before launch, so the coroutine uses the habit that was current when
     * this was called. Any exception from the service shows a dash instead of a number.
     */
    private fun loadTotalPoints() {
        val habit = currentHabit
        lifecycleScope.launch {
            try {
                val pointsService = PointsService.getInstance()
                val result = pointsService.getHabitPointsContribution(habit.id)
                totalPointsView.text = result.totalPoints.toString()
            } catch (e: Exception) {
                totalPointsView.text = "—"
            }
        }
    }

    private fun reloadData() {
        observeViewModel()
    }

    /**
     * The header is bound at once with currentHabit, so it is filled before any callback arrives.
     * Each setup call runs right after its view is found, because both setup methods use those
     * fields.
     */
    private fun bindViews(view: View) {
        habitTitleView = view.findViewById(R.id.tv_habit_title)
        habitDescView = view.findViewById(R.id.tv_habit_desc)
        archivedTagView = view.findViewById(R.id.tv_archived_tag)
        headerCard = HabitTextHolder(habitTitleView, habitDescView, archivedTagView)
        val habit = currentHabit
        headerCard.bind(habit)

        totalDaysView = view.findViewById(R.id.tv_total_days)
        continuousDaysView = view.findViewById(R.id.tv_continuous_days)
        groupTotalPoints = view.findViewById(R.id.group_points)
        totalPointsView = view.findViewById(R.id.tv_total_points)
        longestStreakView = view.findViewById(R.id.tv_longest_streak)

        // 热力图视图
        heatMapView = view.findViewById(R.id.heat_map_view)
        heatMapScrollView = view.findViewById(R.id.heat_map_scroll)

        // 周视图柱状图
        weeklyChart = view.findViewById(R.id.weekly_chart)
        setupWeeklyChart()

        // 打卡记录列表
        recordsView = view.findViewById(R.id.rcv_event)
        setupRecordList()
    }

    /**
     * Configures the chart once. Dragging is on, scaling and pinch zoom are off, and the x labels
     * sit at the bottom, one per whole index. The y axis starts at zero in whole steps because the
     * values are counts. The right axis and the legend are off. The Monday-to-Sunday labels set
     * here only apply until renderWeeklyChart replaces them with labels from its data.
     */
    private fun setupWeeklyChart() {
        weeklyChart.description.isEnabled = false
        weeklyChart.setTouchEnabled(true)
        weeklyChart.isDragEnabled = true
        weeklyChart.isScaleEnabled = false
        weeklyChart.setPinchZoom(false)
        weeklyChart.setBackgroundColor(Color.WHITE)

        val xAxis = weeklyChart.xAxis
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        xAxis.setDrawGridLines(false)
        xAxis.granularity = 1f
        xAxis.labelCount = 7
        xAxis.valueFormatter = IndexAxisValueFormatter(
            arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
        )

        val leftAxis = weeklyChart.axisLeft
        leftAxis.setDrawGridLines(true)
        leftAxis.axisMinimum = 0f
        leftAxis.granularity = 1f

        weeklyChart.axisRight.isEnabled = false
        weeklyChart.legend.isEnabled = false
    }

    /**
     * Uses the week that holds the first day of the current month, not today's week, and scrolls
     * so that column sits about a third of the way into the viewport.
     */
    private fun scrollToCurrentWeek() {
        val calendar = Calendar.getInstance()
        val currentMonth = calendar.get(Calendar.MONTH)
        val year = calendar.get(Calendar.YEAR)

        calendar.set(year, currentMonth, 1)
        val currentWeek = calendar.get(Calendar.WEEK_OF_YEAR)

        // 计算期望滚动位置
        val density = resources.displayMetrics.density
        val padding = 20 * density
        val cellWidth = 12 * density
        val cellGap = 2 * density

        // In January the 1st can fall in week 52 or 53 of the year before, so any week above 50
        // maps to column 0. Otherwise the column is the week number minus one.
        val currentWeekInGrid = if (currentMonth == 0 && currentWeek > 50) 0 else currentWeek - 1
        // The offset is a 20dp inset plus the column times 14dp (12dp cell and 2dp gap). At
        // density 2 with week 10, column 9 gives 40 + 9 × 28 = 292 px.
        val targetScrollX = padding + (currentWeekInGrid * (cellWidth + cellGap))

        // Centers the target about a third of the way in, clamped at 0. With 292 px and a 900 px
        // wide scroll view, 292 − 300 = −8 becomes 0, so early weeks stay at the left edge.
        val scrollX = (targetScrollX - heatMapScrollView.width / 3).coerceAtLeast(0f)
        heatMapScrollView.smoothScrollTo(scrollX.toInt(), 0)
    }

    private fun setupRecordList() {
        checkRecordAdapter = EventAdapter(currentHabit)
        recordsView.layoutManager = LinearLayoutManager(requireContext())
        recordsView.adapter = checkRecordAdapter

        checkRecordAdapter.editListener = { openEditNote(it) }
        checkRecordAdapter.deleteListener = { showDeleteDialog(it) }
    }

    private fun renderHeatMap(heatMapData: Map<String, Int>) {
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // Only the keys are used: each key is a day with at least one check-in. Keys that
        // fail to parse are dropped, not fatal.
        val checkedMillis = heatMapData.keys.mapNotNull { key ->
            try {
                // With no time in the pattern, each parsed key becomes the epoch millis of that
                // day's midnight in the default time zone.
                dateFormat.parse(key)?.time
            } catch (_: Exception) {
                null
            }
        }.toSet()

        heatMapView.setCheckDates(checkedMillis)
        // Deferred with post so the offset is computed from the scroll view's width after pending
        // layout, not during this call.
        heatMapView.post {
            scrollToCurrentWeek()
        }
    }

    /**
     * Each statistics delivery also reapplies the points row visibility and, when points are on,
     * starts another points load. A null enablePoints counts as off.
     */
    private fun bindStats(stats: StatisticsViewModel.StatisticsData) {
        totalDaysView.text = stats.totalDays.toString()
        continuousDaysView.text = stats.continuousDays.toString()
        groupTotalPoints.visibility = if (currentHabit.enablePoints == true) View.VISIBLE else View.GONE
        if (currentHabit.enablePoints == true) loadTotalPoints()
        longestStreakView.text = stats.longestStreak.toString()
    }

    /**
     * X is the list position and Y is the count, so list order is bar order. For example,
     * [("A",3),("B",0)] gives bars at 0 and 1 with heights 3 and 0, labelled "A" and "B".
     */
    private fun renderWeeklyChart(grids: List<Pair<String, Int>>) {
        val entries = ArrayList<BarEntry>(grids.size)
        grids.forEachIndexed { index, grid ->
            entries.add(BarEntry(index.toFloat(), grid.second.toFloat()))
        }

        // An empty list clears the chart and returns before the labels are replaced, so the
        // earlier formatter stays.
        if (entries.isEmpty()) {
            weeklyChart.clear()
            return
        }

        val dataSet = BarDataSet(entries, "每周打卡分布")
        dataSet.color = Color.parseColor("#4CAF50")
        dataSet.valueTextSize = 10f
        dataSet.valueFormatter = CountFormatter()
        dataSet.setDrawValues(true)

        val barData = BarData(dataSet)
        weeklyChart.data = barData

        // Labels are indexed the same way as the entries, so each label lines up with its bar.
        // invalidate then redraws with the new data.
        val labels = grids.map { it.first }.toTypedArray()
        weeklyChart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
        weeklyChart.invalidate()
    }

    /**
     * On confirm, the event and currentHabit are passed to viewModel.recordCheckIn.
     */
    private fun showDeleteDialog(event: PEvent) {
        CustomAlertDialog.Builder(requireContext())
            .setTitle("删除记录")
            .setMessage("删除该记录后不可恢复，确定删除吗？")
            .setNegativeButton("取消")
            .setPositiveButton("确定", object : CustomAlertDialog.OnButtonClickListener {
                override fun onClick(v: View, dialog: CustomAlertDialog) {
                    viewModel.recordCheckIn(event, currentHabit)
                }
            })
            .show()
    }

    /**
     * The value is truncated toward zero before the suffix is added, so 3.0 gives "3次" and 2.9
     * gives "2次".
     */
    class CountFormatter : ValueFormatter() {
        override fun getFormattedValue(value: Float): String {
            return "${value.toInt()}次"
        }
    }
}
