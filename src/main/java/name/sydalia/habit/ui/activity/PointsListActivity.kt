/*
 * Shows the user's points: a current balance, earned and spent totals, a recent-records list and
 * today/yesterday/week summaries. It also offers a help dialog and a repair action from the menu.
 * Views are looked up first, then the adapter is attached, then LiveData observers are registered,
 * and finally a coroutine loads data. The current balance comes from a repository LiveData. The
 * list and totals come from the view model. The period summaries are read straight from the
 * repository and written to the views.
 */
package name.sydalia.habit.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import res.AppConstants
import name.sydalia.habit.R
import points2.PointsRepository
import kotlinx.coroutines.launch
import name.sydalia.base.AppUtils
import name.sydalia.habit.activity.BaseHabitActivity
import app.points.PointsRecalculator
import viewmodel.PointsViewModel
import adapter.PointsAdapter

/**
 * 积分列表Activity
 */
class PointsListActivity : BaseHabitActivity() {

    /**
     * Exposes pointsList and statistics LiveData; loadPoints fills them and the observers set up
     * in observeViewModel render them.
     */
    private lateinit var viewModel: PointsViewModel
    private lateinit var adapter: PointsAdapter
    /**
     * Fetched once per activity instance; it serves both the live current-balance stream and the
     * today/yesterday/week sums read in loadStats.
     */
    private val repository = PointsRepository.getInstance()

    // 通过findViewById获取的视图
    private lateinit var toolbar: androidx.appcompat.widget.Toolbar
    private lateinit var tvCurrentPoints: TextView
    private lateinit var tvTotalEarned: TextView
    private lateinit var tvTotalSpent: TextView
    private lateinit var rvPointsList: androidx.recyclerview.widget.RecyclerView
    private lateinit var llTodayPoints: LinearLayout
    private lateinit var tvTodayPoints: TextView
    private lateinit var llYesterdayPoints: LinearLayout
    private lateinit var tvYesterdayPoints: TextView
    private lateinit var llWeekPoints: LinearLayout
    private lateinit var tvWeekPoints: TextView

    companion object {
        /**
         * Opens this screen from any Context.
         */
        fun start(context: Context) {
            val intent = Intent(context, PointsListActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_points_list)

        // 初始化ViewModel
        viewModel = ViewModelProvider(this).get(PointsViewModel::class.java)

        // 初始化视图
        initViews()
        // Must run before observeViewModel, because the list observer calls adapter.setRecords and
        // adapter is lateinit.
        setupRecycler()
        observeViewModel()
        // Runs last so that every lateinit view and the adapter exist before any result is
        // written.
        loadPoints()
    }
    
    private fun initViews() {
        toolbar = findViewById(R.id.toolbar)
        tvCurrentPoints = findViewById(R.id.tv_current_points)
        tvTotalEarned = findViewById(R.id.tv_total_earned)
        tvTotalSpent = findViewById(R.id.tv_total_spent)
        rvPointsList = findViewById(R.id.rv_points_list)
        llTodayPoints = findViewById(R.id.ll_today_points)
        tvTodayPoints = findViewById(R.id.tv_today_points)
        llYesterdayPoints = findViewById(R.id.ll_yesterday_points)
        tvYesterdayPoints = findViewById(R.id.tv_yesterday_points)
        llWeekPoints = findViewById(R.id.ll_week_points)
        tvWeekPoints = findViewById(R.id.tv_week_points)
        
        // 设置Toolbar
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = "积分记录"
        }
        toolbar.setNavigationOnClickListener {
            finish()
        }
    }

    /**
     * The calls run one after another inside a single lifecycle-bound coroutine, which is
     * cancelled when the activity is destroyed. It is called again after a repair so the screen
     * reflects recalculated data.
     */
    private fun loadPoints() {
        lifecycleScope.launch {
            viewModel.loadPointsList()
            viewModel.loadStatistics()
            
            // 加载统计数据
            loadStats()
        }
    }
    
    /**
     * Reads the three period sums in order. If any of them throws, all three rows are hidden, so
     * the rows show either together or not at all. For example, a todayPoints of 12 is shown as
     * "+12".
     */
    private suspend fun loadStats() {
        try {
            val todayPoints = repository.getTodayPoints()
            val yesterdayPoints = repository.getYesterdayPoints()
            val weekPoints = repository.getWeekPoints()
            
            // View changes are posted to the main thread; if this already is the main thread, the
            // block runs at once.
            runOnUiThread {
                // 显示今日积分
                llTodayPoints.visibility = View.VISIBLE
                tvTodayPoints.text = "+$todayPoints"

                // 显示昨日积分
                llYesterdayPoints.visibility = View.VISIBLE
                tvYesterdayPoints.text = "+$yesterdayPoints"

                // 显示本周积分
                llWeekPoints.visibility = View.VISIBLE
                tvWeekPoints.text = "+$weekPoints"
            }
        } catch (e: Exception) {
            e.printStackTrace()
            runOnUiThread {
                llTodayPoints.visibility = View.GONE
                llYesterdayPoints.visibility = View.GONE
                llWeekPoints.visibility = View.GONE
            }
        }
    }
    
    /**
     * Every observer is bound to this activity's lifecycle, so updates stop when it is no longer
     * active. A null balance is shown as 0.
     */
    private fun observeViewModel() {
        // 观察当前积分
        repository.currentPoints().observe(this, { points ->
            tvCurrentPoints.text = (points ?: 0).toString()
        })
        
        // 观察积分列表
        viewModel.pointsList.observe(this, { pointsList ->
            adapter.setRecords(pointsList)
        })
        
        // 观察统计信息
        viewModel.statistics.observe(this, { stats ->
            stats?.let {
                // A null stats value is skipped, leaving the previous totals on screen.
                tvTotalEarned.text = it.totalEarnedPoints.toString()
                tvTotalSpent.text = it.totalSpentPoints.toString()
            }
        })
    }
    
    private fun setupRecycler() {
        adapter = PointsAdapter()
        rvPointsList.layoutManager = LinearLayoutManager(this)
        rvPointsList.adapter = adapter
    }
    
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.points_main, menu)
        return true
    }
    
    /**
     * Help and repair are consumed here by returning true; any other item, including the home/up
     * item, falls through to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_help -> {
                showHelpDialog()
                true
            }

            R.id.action_repair -> {
                showRepairDialog()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }
    
    /**
     * The positive button has no listener, so it only dismisses the dialog. The neutral button
     * opens the external help page.
     */
    private fun showHelpDialog() {
        AlertDialog.Builder(this)
            .setTitle("积分系统说明")
            .setMessage("\n" + """
                📍 积分获取方式：
                • 完成习惯打卡可获得积分
                • 积分数量根据习惯难度而定
                
                🎁 积分使用：
                • 创建愿望清单，设定所需积分
                • 积分足够时可兑换愿望
                
                📋 愿望状态：
                • 待兑换：积分不足，继续努力
                • 已兑换：积分已消费，愿望实现
                • 已取消：不再需要的愿望
                
                通过积分系统，让习惯养成更有动力！
            """.trimIndent())
            .setPositiveButton("我知道了", null)
            .setNeutralButton("查看更多") { dialog, _ ->
                openHelpPage()
            }
            .show()
    }
    
    fun openHelpPage() {
        // AppConstants.helpPage is passed as is to AppUtils.openUrl.
        AppUtils.openUrl(this, AppConstants.helpPage)
    }
    
    /**
     * Starts the recalculation at once without asking first, then shows the returned text. Only
     * pressing the confirm button reloads the list and stats; dismissing the dialog any other way
     * leaves the screen unchanged.
     */
    fun showRepairDialog() {
        // 直接执行修复
        lifecycleScope.launch {
            val recalculator = PointsRecalculator()
            val result = recalculator.recalculatePoints()
            
            AlertDialog.Builder(this@PointsListActivity)
                .setTitle("积分系统修复结果")
                .setMessage(result)
                .setPositiveButton("确定") { _, _ ->
                    loadPoints()
                }
                .show()
        }
    }
}
