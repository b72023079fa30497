/*
 * Builds the detail screen for a value-type habit by inflating value-specific content into the
 * shared detail layout, then filling summary text, a line chart, a bar chart and a record list.
 * Data arrives through the base-class callbacks showStatistics, showEvents and showUiState, which
 * hand off to bindStats, the adapter and renderChartData. The views are bound in onViewCreated
 * before observing starts, because those callbacks write straight into lateinit views and into
 * recordAdapter. onHabitUpdated and bindHabit check that the views exist, so they are harmless if
 * the habit changes before the view is built or after it is gone.
 */
package name.sydalia.habit.main.detail

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter
import x5.EventWithAmountAdapter
import app.dialog.CustomAlertDialog
import name.sydalia.habit.R
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import statistics.StatisticsViewModel
import app.habit.ui.HabitTextHolder

/**
 * 数值型习惯详情页面
 */
class ValueTypeDetailFragment : BaseDetailFragment() {
    private lateinit var tvHabitTitle: TextView
    private lateinit var tvHabitDesc: TextView
    private lateinit var tvArchivedTag: TextView
    private lateinit var tvCurrentValue: TextView
    private lateinit var tvAverageValue: TextView
    private lateinit var tvMaxValue: TextView
    private lateinit var tvTotalDays: TextView
    private lateinit var lineChart: LineChart
    private lateinit var barChart: BarChart
    private lateinit var rvRecords: RecyclerView
    /**
     * Created in bindViews from the three header TextViews, so it exists exactly when those three
     * fields are initialized, which is what bindHabit checks.
     */
    private lateinit var headerCard: HabitTextHolder

    /**
     * Replaced by onHabitUpdated with a new adapter for the updated habit, so the edit and delete
     * listeners must be set again on every new instance.
     */
    private lateinit var recordAdapter: EventWithAmountAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_habit_detail, container, false)
        // 将数值型详情内容填充到通用详情布局的容器中
        val contentContainer = view.findViewById<FrameLayout>(R.id.fl_content)
        // attachToRoot is true, so the value-type content becomes a child of fl_content and is
        // part of the view returned here.
        inflater.inflate(R.layout.fragment_detail_value_type, contentContainer, true)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views and the adapter are bound before loadData starts observing, because the show
        // callbacks write to lateinit fields that would throw if still unset.
        bindViews(view)
        loadData()
        reloadHabit()
    }

    override fun showStatistics(stats: StatisticsViewModel.StatisticsData) {
        bindStats(stats)
    }

    override fun showEvents(events: List<PEvent>) {
        recordAdapter.setRecords(events)
    }

    override fun showUiState(chartData: StatisticsViewModel.ChartData) {
        renderChartData(chartData)
    }

    override fun onHabitUpdated(updatedHabit: PHabit) {
        // Returns early when the fragment is detached or its view is gone, and when bindViews has
        // not run yet, since rvRecords would not be initialized.
        if (!isAdded || view == null) return
        if (!::rvRecords.isInitialized) return
        // A new adapter is built for the updated habit, and the edit and delete listeners are
        // attached again before it replaces the one on the list.
        recordAdapter = EventWithAmountAdapter(updatedHabit)
        recordAdapter.editListener = { event -> openEditNote(event) }
        recordAdapter.deleteListener = { event -> confirmRecordDelete(event) }
        rvRecords.adapter = recordAdapter
    }

    override fun bindHabit(habit: PHabit) {
        // Checking the three header views is enough to know headerCard is set, because bindViews
        // assigns it right after them.
        if (!::tvHabitTitle.isInitialized || !::tvHabitDesc.isInitialized || !::tvArchivedTag.isInitialized) return
        headerCard.bind(habit)
    }

    private fun bindViews(view: View) {
        tvHabitTitle = view.findViewById(R.id.tv_habit_title)
        tvHabitDesc = view.findViewById(R.id.tv_habit_desc)
        tvArchivedTag = view.findViewById(R.id.tv_archived_tag)

        headerCard =
            HabitTextHolder(tvHabitTitle, tvHabitDesc, tvArchivedTag)
        headerCard.bind(currentHabit)

        tvCurrentValue = view.findViewById(R.id.tv_current_value)
        tvAverageValue = view.findViewById(R.id.tv_average_value)
        tvMaxValue = view.findViewById(R.id.tv_max_value)
        tvTotalDays = view.findViewById(R.id.tv_total_days)
        lineChart = view.findViewById(R.id.lineChart)
        barChart = view.findViewById(R.id.barChart)
        rvRecords = view.findViewById(R.id.rv_records)

        setupCharts()
        setupRecordList()
    }

    /**
     * Both charts are display-only, with touch, drag, scaling and pinch zoom turned off. Each X
     * axis moves in steps of 1, so every label matches one entry index.
     */
    fun setupCharts() {
        // 折线图
        lineChart.description.isEnabled = false
        lineChart.setTouchEnabled(false) // 禁止滑动
        lineChart.isDragEnabled = false
        lineChart.setScaleEnabled(false)
        lineChart.setPinchZoom(false)
        lineChart.setBackgroundColor(android.graphics.Color.WHITE)

        // X 轴
        lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        lineChart.xAxis.setDrawGridLines(false)
        lineChart.xAxis.granularity = 1f
        lineChart.xAxis.isGranularityEnabled = true
        lineChart.xAxis.setAvoidFirstLastClipping(false)
        lineChart.xAxis.setDrawLabels(true)

        // Y 轴（左侧）
        lineChart.axisLeft.setDrawGridLines(true)
        // Pinning the Y minimum at 0 keeps bar and line heights comparable across days even when
        // every value is large.
        lineChart.axisLeft.axisMinimum = 0f

        // Y 轴（右侧，隐藏）
        lineChart.axisRight.isEnabled = false

        // 图例
        lineChart.legend.isEnabled = true

        // 柱状图
        barChart.description.isEnabled = false
        barChart.setTouchEnabled(false) // 禁止滑动
        barChart.isDragEnabled = false
        barChart.setScaleEnabled(false)
        barChart.setPinchZoom(false)
        barChart.isDoubleTapToZoomEnabled = false
        barChart.setBackgroundColor(android.graphics.Color.WHITE)

        // X 轴
        barChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        barChart.xAxis.setDrawGridLines(false)
        barChart.xAxis.granularity = 1f
        barChart.xAxis.isGranularityEnabled = true
        barChart.xAxis.setAvoidFirstLastClipping(false)
        barChart.xAxis.setDrawLabels(true)

        // Y 轴（左侧）
        barChart.axisLeft.setDrawGridLines(true)
        barChart.axisLeft.axisMinimum = 0f

        // Y 轴（右侧，隐藏）
        barChart.axisRight.isEnabled = false

        // 图例
        barChart.legend.isEnabled = false
    }

    /**
     * Both charts are drawn from the same valueEntries list, so their X indices and labels line
     * up.
     */
    fun renderChartData(chartData: StatisticsViewModel.ChartData) {
        showLineChart(chartData.valueEntries)
        showBarChart(chartData.valueEntries)
    }

    private fun bindStats(stats: StatisticsViewModel.StatisticsData) {
        // A null unit becomes empty, and formatValue then trims the extra space, so the text shows
        // only the number.
        val unit = currentHabit.unitTitle ?: ""
        tvCurrentValue.text = formatValue(stats.currentValue, unit)
        tvAverageValue.text = formatValue(stats.averageValue, unit)
        tvMaxValue.text = formatValue(stats.maxValue, unit)
        tvTotalDays.text = stats.totalDays.toString()
    }

    /**
     * Whole values lose their decimals and other values get one decimal place; for example 3.0
     * with "kg" gives "3 kg", 2.56 gives "2.6 kg", and 3.0 with an empty unit gives "3".
     */
    fun formatValue(value: Double, unit: String): String {
        val intValue = value.toInt()
        if (value == intValue.toDouble()) {
            return "$intValue $unit".trim()
        }
        // String.format uses the default locale here, so the decimal separator can be a comma on
        // some devices.
        val formatted = String.format("%.1f", value)
        return "$formatted $unit".trim()
    }

    fun showLineChart(valueEntries: List<Pair<String, Double>>) {
        // X is the list index and the date text is left out here, then shown again through
        // IndexAxisValueFormatter, so labels[i] is drawn under entry i.
        val entries = valueEntries.mapIndexed { index, (_, value) -> Entry(index.toFloat(), value.toFloat()) }

        // An empty list clears the old data and returns, so earlier points are never left on
        // screen.
        if (entries.isEmpty()) {
            lineChart.clear()
            return
        }

        val dataSet = LineDataSet(entries, "数值趋势").apply {
            color = android.graphics.Color.parseColor("#EF6C00")
            setCircleColor(android.graphics.Color.parseColor("#EF6C00"))
            lineWidth = 2f
            circleRadius = 4f
            setDrawFilled(true)
            fillColor = android.graphics.Color.parseColor("#80EF6C00")
            valueTextSize = 10f
        }

        lineChart.data = LineData(dataSet)
        val labels = valueEntries.map { it.first }
        lineChart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
        lineChart.xAxis.granularity = 1f
        lineChart.xAxis.isGranularityEnabled = true
        // Setting the bounds to -0.5 and size minus 0.5 gives each index a one-unit slot centred
        // on it; for 5 labels the axis runs from -0.5 to 4.5.
        lineChart.xAxis.axisMinimum = -0.5f
        lineChart.xAxis.axisMaximum = labels.size - 0.5f
        lineChart.xAxis.labelRotationAngle = 0f

        val density = resources.displayMetrics.density
        // Each point gets at least 72dp. With 10 entries at density 3 the minimum is 2160px, which
        // is wider than a 1080px screen, so the chart takes 2160px. With few entries it falls back
        // to the full screen width.
        val minWidth = (entries.size * 72f * density).toInt()
        val targetWidth = maxOf(resources.displayMetrics.widthPixels, minWidth)
        val params = lineChart.layoutParams
        params.width = targetWidth
        lineChart.layoutParams = params
        lineChart.requestLayout()
        lineChart.invalidate()
    }

    /**
     * Works like showLineChart, with the same index-based X values, empty-list clearing, half-unit
     * axis padding and 72dp-per-entry width rule, but it draws bars.
     */
    fun showBarChart(valueEntries: List<Pair<String, Double>>) {
        val entries = valueEntries.mapIndexed { index, (_, value) -> BarEntry(index.toFloat(), value.toFloat()) }

        if (entries.isEmpty()) {
            barChart.clear()
            return
        }

        val dataSet = BarDataSet(entries, "每日数值").apply {
            color = android.graphics.Color.parseColor("#2196F3")
            valueTextSize = 10f
        }

        barChart.data = BarData(dataSet)
        val labels = valueEntries.map { it.first }
        barChart.xAxis.valueFormatter = IndexAxisValueFormatter(labels)
        barChart.xAxis.granularity = 1f
        barChart.xAxis.isGranularityEnabled = true
        barChart.xAxis.axisMinimum = -0.5f
        barChart.xAxis.axisMaximum = labels.size - 0.5f
        barChart.xAxis.labelRotationAngle = 0f

        val density = resources.displayMetrics.density
        val minWidth = (entries.size * 72f * density).toInt()
        val targetWidth = maxOf(resources.displayMetrics.widthPixels, minWidth)
        val params = barChart.layoutParams
        params.width = targetWidth
        barChart.layoutParams = params
        barChart.requestLayout()
        barChart.invalidate()
    }

    private fun setupRecordList() {
        // The first adapter is built from currentHabit when the views are bound; onHabitUpdated
        // later swaps it for one built from the updated habit.
        recordAdapter = EventWithAmountAdapter(currentHabit)
        rvRecords.layoutManager = LinearLayoutManager(context)
        rvRecords.adapter = recordAdapter
        recordAdapter.editListener = { event -> openEditNote(event) }
        recordAdapter.deleteListener = { event -> confirmRecordDelete(event) }
    }

    private fun loadData() {
        observeViewModel()
    }

    private fun confirmRecordDelete(record: PEvent) {
        // requireContext throws if the fragment is detached; this is only reached through the
        // adapter's delete listener while the list is on screen.
        val ctx = requireContext()
        CustomAlertDialog.Builder(ctx)
            .setTitle("删除记录")
            .setMessage("删除该记录后不可恢复，确定删除吗？")
            .setNegativeButton("取消")
            .setPositiveButton("确定", CustomAlertDialog.OnButtonClickListener { _, _ ->
                viewModel.recordCheckIn(record, currentHabit)
            })
            .show()
    }

    companion object {
        /**
         * 创建数值型习惯详情 Fragment
         */
        fun newInstance(habit: PHabit): ValueTypeDetailFragment {
            val fragment = ValueTypeDetailFragment()
            val args = Bundle()
            // The habit is stored as a Serializable argument under "entity", so it is kept in the
            // fragment's arguments when the fragment is recreated.
            args.putSerializable("entity", habit)
            fragment.arguments = args
            return fragment
        }
    }
}
