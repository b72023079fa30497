/*
 * Shows a user's points: the current balance, earned and spent totals, a list of point records,
 * and the gains for today, yesterday and the week. The balance comes from the repository's
 * LiveData, while the list and totals come from PointsViewModel's LiveData, and all observers are
 * bound to the view lifecycle. Each time the view is created, a coroutine runs ensureUser,
 * loadPoints and loadPointStats in that order. The last of these reads the day and week figures
 * straight from the repository. A help button opens a dialog that can also open an external link.
 */
package name.sydalia.habit.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import adapter.PointsAdapter
import res.AppConstants
import app.main.FragmentHost
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.launch
import name.sydalia.base.AppUtils
import name.sydalia.habit.entity.PPointRecord
import points.UserPointsRepository
import points2.PointsRepository
import viewmodel.PointsViewModel
import name.sydalia.habit.R

class PointsListFragment : Fragment(), FragmentHost {

    /**
     * Reached through getInstance; it supplies both the balance LiveData and the day, yesterday
     * and week figures read in loadPointStats.
     */
    private val pointsRepository: PointsRepository = PointsRepository.getInstance()

    private lateinit var viewModel: PointsViewModel
    private lateinit var adapter: PointsAdapter

    private lateinit var tvCurrentPoints: TextView
    private lateinit var tvTotalEarned: TextView
    private lateinit var tvTotalSpent: TextView
    private lateinit var rvPointsList: RecyclerView
    private lateinit var llTodayPoints: LinearLayout
    private lateinit var tvTodayPoints: TextView
    private lateinit var llYesterdayPoints: LinearLayout
    private lateinit var tvYesterdayPoints: TextView
    private lateinit var llWeekPoints: LinearLayout
    private lateinit var tvWeekPoints: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the fragment rather than its view, so the same ViewModel and its loaded data
        // survive view recreation, such as a return from the back stack.
        viewModel = ViewModelProvider(this).get(PointsViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_points_list, container, false)
        
        tvCurrentPoints = view.findViewById(R.id.tvCurrentPoints)
        tvTotalEarned = view.findViewById(R.id.tvTotalEarned)
        tvTotalSpent = view.findViewById(R.id.tvTotalSpent)
        rvPointsList = view.findViewById(R.id.rvPointsList)
        llTodayPoints = view.findViewById(R.id.llTodayPoints)
        tvTodayPoints = view.findViewById(R.id.tvTodayPoints)
        llYesterdayPoints = view.findViewById(R.id.llYesterdayPoints)
        tvYesterdayPoints = view.findViewById(R.id.tvYesterdayPoints)
        llWeekPoints = view.findViewById(R.id.llWeekPoints)
        tvWeekPoints = view.findViewById(R.id.tvWeekPoints)

        adapter = PointsAdapter()
        rvPointsList.layoutManager = LinearLayoutManager(requireContext())
        rvPointsList.adapter = adapter

        // The value is cast to Int? so that a null reaches updateCurrentPoints, which then shows
        // 0.
        pointsRepository.currentPointsLiveData().observe(viewLifecycleOwner, Observer { v -> updateCurrentPoints(v as Int?) })
        viewModel.pointsListLiveData().observe(viewLifecycleOwner, Observer { list -> updatePointsList(list) })
        viewModel.statsLiveData().observe(viewLifecycleOwner, Observer { s -> updateTotals(s) })

        // The job belongs to the view, so it ends with it and never writes to an old view hierarchy.
        viewLifecycleOwner.lifecycleScope.launch {
            // These suspend calls run one after another, so the stat rows are filled only after
            // ensureUser and loadPoints have both returned.
            viewModel.ensureUser()
            viewModel.loadPoints()
            loadPointStats()
        }

        // The safe call means a layout without btnPointsHelp gets no listener instead of failing.
        view.findViewById<View>(R.id.btnPointsHelp)?.setOnClickListener { showPointsHelp(it) }

        return view
    }

    private fun updateCurrentPoints(points: Int?) {
        tvCurrentPoints.text = (points ?: 0).toString()
    }

    private fun updatePointsList(list: List<PPointRecord>) {
        adapter.setRecords(list)
    }

    /**
     * A null stats object leaves whatever totals were last shown in place.
     */
    private fun updateTotals(stats: UserPointsRepository.UserPointsStatistics?) {
        if (stats != null) {
            tvTotalEarned.text = stats.getTotalEarnedPoints().toString()
            tvTotalSpent.text = stats.getTotalSpentPoints().toString()
        }
    }

    private suspend fun loadPointStats() {
        // All three figures are fetched before any row is touched, so a failure in any one hides
        // all three rows. For example, if getWeekPoints throws, the today and yesterday rows are
        // hidden too.
        try {
            val todayPoints = pointsRepository.getTodayPoints()
            val yesterdayPoints = pointsRepository.getYesterdayPoints()
            val weekPoints = pointsRepository.getWeekPoints()

            llTodayPoints.visibility = View.VISIBLE
            // The "+" is added in front of the fetched number, so 5 is shown as "+5".
            tvTodayPoints.text = "+$todayPoints"

            llYesterdayPoints.visibility = View.VISIBLE
            tvYesterdayPoints.text = "+$yesterdayPoints"

            llWeekPoints.visibility = View.VISIBLE
            tvWeekPoints.text = "+$weekPoints"

        } catch (e: Exception) {
            // Hide the stat rows when the figures can't be loaded
            llTodayPoints.visibility = View.GONE
            llYesterdayPoints.visibility = View.GONE
            llWeekPoints.visibility = View.GONE
        }
    }

    private fun showPointsHelp(view: View) {
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle("积分系统说明")
            .setMessage("\n" +
                    "📍 积分获取方式：\n" +
                    "• 完成习惯打卡可获得积分\n" +
                    "• 积分数量根据习惯难度而定\n\n" +
                    "🎁 积分使用：\n" +
                    "• 创建愿望清单，设定所需积分\n" +
                    "• 积分足够时可兑换愿望\n\n" +
                    "📋 愿望状态：\n" +
                    "• 待兑换：积分不足，继续努力\n" +
                    "• 已兑换：积分已消费，愿望实现\n" +
                    "• 已取消：不再需要的愿望\n\n" +
                    "通过积分系统，让习惯养成更有动力！")
            .setPositiveButton("我知道了", null)

        // The positive button passes a null listener, so it only dismisses the dialog. This button
        // opens AppConstants.moreInfoUrl through AppUtils.openUrl.
        dialog.setNegativeButton("查看更多") { _, _ ->
            AppUtils.openUrl(requireContext(), AppConstants.moreInfoUrl)
        }

        // Builds the dialog from the builder and shows it in one call.
        dialog.show()
    }
}
