/*
 * Shows the habit list for one tab mode, along with a points summary card, and routes check-in,
 * cancel, edit and delete actions from the list rows to the view models. Views and the adapter are
 * built in onCreateView, swiping is attached in onViewCreated, and the shared MainViewModel and
 * all LiveData observers are wired in onActivityCreated. Results flow back from HomeViewModel
 * LiveData into the adapter, the empty tip, the footer and the points animations. A check-in first
 * has to pass a backup-directory check and then goes either straight to HomeViewModel or, for
 * note-taking habits, to MainViewModel as a check request. The points card reads PointsRepository
 * on an IO coroutine and writes the views back on the main thread.
 */
package name.sydalia.habit.main.home

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.backup2.BackupManager
import app.habit.adapter.HabitItemDelegate
import app.time.DateFormatter
import event.EventCenter
import event.EventMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logger.Logger
import name.sydalia.base.AppUtils
import name.sydalia.base.BaseVMFragment
import name.sydalia.base.ToastUtil
import name.sydalia.base.sheet.SheetTipFragment
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Wrap
import name.sydalia.habit.main.detail.HabitDetailActivity
import name.sydalia.habit.main.edit.EditHabitActivity
import name.sydalia.habit.ui.activity.PointsListActivity
import points2.PointsRepository
import recycler.AdapterListener
import recycler.AdapterWrapper
import recycler.HabitAdapter
import app.habit.util.ViewModelRegistry
import res.AppConstants
import app.main.FragmentHost
import app.main.MainViewModel
import analytics.Analytics
import swipe.SwipeHelper
import backup.TabConstants
import callback.ResultCallback
import app.util.ViewUtils
import home.HomeViewModel
import app.dialog.CustomAlertDialog
import java.util.Date
import name.sydalia.habit.R

/**
 * Implements FragmentHost by handing back itself, and serves as its own ViewModelStoreOwner, so
 * the HomeViewModel it gets is tied to this fragment rather than to the activity.
 */
class HomeFragment : BaseVMFragment<HomeViewModel>(), FragmentHost {

    companion object {
        /**
         * The mode is stored as a Serializable under "fromWay". onCreate passes the whole
         * arguments bundle to viewModel.parseArguments rather than reading the key here.
         */
        fun newInstance(mode: TabConstants): HomeFragment {
            val fragment = HomeFragment()
            val args = Bundle()
            args.putSerializable("fromWay", mode)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: HabitAdapter
    private lateinit var headerView: View
    private lateinit var footerView: View
    private lateinit var tipText: TextView
    /**
     * Null until onViewCreated creates it; later code reaches it with ?. so the enable/disable
     * calls are skipped while it is absent.
     */
    private var swipeHelper: SwipeHelper? = null

    /**
     * Null until onActivityCreated fetches it from ViewModelRegistry. Every use goes through ?.,
     * so drawer toggling, load-more, check requests and backup-directory choice do nothing before
     * then.
     */
    private var sharedViewModel: MainViewModel? = null
    private lateinit var adapterWrapper: AdapterWrapper

    private lateinit var topTipView: View
    private lateinit var topContainer: View
    private lateinit var tipLayout: View
    private lateinit var bottomView: View
    private lateinit var cardTop: View

    private lateinit var toolbar: Toolbar
    private lateinit var titleTV: TextView

    private lateinit var pointsCard: LinearLayout
    private lateinit var currentPointsText: TextView
    private lateinit var todayPointsText: TextView
    private lateinit var todayPointsLayout: LinearLayout
    private lateinit var helpIcon: ImageView
    /**
     * Given a blank player in onCreate so onDestroy always has one to release; playSoundEffect
     * replaces it with a prepared one.
     */
    private lateinit var mediaPlayer: MediaPlayer

    /**
     * 积分数据仓库
     */
    private val pointsRepository = PointsRepository.getInstance()

    /**
     * Only these two action strings trigger a reload; every other event is ignored.
     */
    private val eventObserver = Observer<EventMessage> { eventMessage ->
        if (eventMessage.action == "name.sydalia.action.initDb" ||
            eventMessage.action == "name.sydalia.habit.updateHabit"
        ) {
            viewModel.reloadHabits()
        }
    }

    /**
     * 触发打卡的 View
     */
    private var anchorView: View? = null

    // 当前显示的弹出菜单
    private var popupMenu: PopupMenu? = null

    private val TAG = "HomeFragment"

    /**
     * Shared by the rolling total and the scale pulse, so both points animations run for 500 ms
     * and end together.
     */
    private val animDuration = 500L

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    override fun getFragment(): Fragment {
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_home, container, false)
        // bindViews must run before setupAdapter, because setupAdapter assigns
        // recyclerView.adapter and needs recyclerView already bound.
        bindViews(rootView)
        setupAdapter()
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The swipe helper reports plain integers. On 1 the adapter's current list is pushed to
        // the view model, on 2 any open popup menu is closed, and null or any other value does
        // nothing.
        val callback = object : ResultCallback<Int?> {
            override fun onResult(value: Int?) {
                if (value == 1) {
                    viewModel.syncList(adapter.getDataList())
                }
                if (value == 2) {
                    popupMenu?.dismiss()
                }
            }
        }
        // Built once the view exists; whether swiping is enabled is later switched by
        // onTodayCountChanged.
        val helper = SwipeHelper(
            adapterWrapper,
            adapter.getDataList(),
            callback,
            true
        )
        swipeHelper = helper

        helper.attach(recyclerView)
    }

    private fun bindViews(rootView: View) {
        topContainer = rootView.findViewById(R.id.top_container)
        toolbar = rootView.findViewById(R.id.toolbar)
        bottomView = rootView.findViewById(R.id.bottom_view)
        topTipView = rootView.findViewById(R.id.ll_top_tip)
        cardTop = rootView.findViewById(R.id.card_top)
        titleTV = rootView.findViewById(R.id.toolbar_title)
        recyclerView = rootView.findViewById(R.id.rv_list)
        tipText = rootView.findViewById(R.id.tv_tip)
        tipLayout = rootView.findViewById(R.id.ll_tip)
        pointsCard = rootView.findViewById(R.id.card_points_stats)
        currentPointsText = rootView.findViewById(R.id.tv_current_points)
        todayPointsText = rootView.findViewById(R.id.tv_today_points)
        todayPointsLayout = rootView.findViewById(R.id.ll_today_points)
        helpIcon = rootView.findViewById(R.id.iv_help_icon)
        // The top tip starts hidden, and nothing else in this class shows it.
        topTipView.visibility = View.GONE
        // Setting up the points card also starts the first points load, so the card fills in as
        // soon as the views are bound.
        setupPointsCard()
        setupHelpIcon()
        setupToolbar()
    }

    private fun setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_menu)
        toolbar.title = ""
        // Returns true so every toolbar menu click counts as handled.
        toolbar.setOnMenuItemClickListener {
            it.itemId
            true
        }
        toolbar.setNavigationOnClickListener {
            sharedViewModel?.toggleDrawer()
        }
    }

    private fun playSoundEffect() {
        try {
            // A new player is created on every check-in and assigned over the field, so only the
            // latest instance is released in onDestroy. create returns null when it cannot make a
            // player; the one the field holds then stays.
            mediaPlayer = MediaPlayer.create(requireContext(), R.raw.sfx_checkin) ?: return
            // MediaPlayer.create returns an already prepared player, so it starts right away.
            mediaPlayer.start()
        } catch (e: Exception) {
            // Errors are only printed, so a failing sound never stops the finish animation or the
            // tip dismissal.
            e.printStackTrace()
        }
    }

    /**
     * The adapter gets a delegate carrying the row event listener, and then it is wrapped so that
     * a header and a footer surround the habit rows. The RecyclerView is given the wrapper, not
     * the bare adapter.
     */
    private fun setupAdapter() {
        adapter = HabitAdapter(requireContext())

        // 创建自定义事件监听器
        val eventListener = object : HabitItemDelegate.HabitEventListener {
            // A new BackupManager is asked on each tap, so nothing is checked until the directory
            // is ready. Habits with isWriteNote are sent as a check request to the shared view
            // model together with their anchor view; other habits are checked directly in
            // HomeViewModel. An unset directory opens the choose-directory dialog, and an error
            // opens an alert whose positive button leads to the same dialog.
            override fun onCheckHabit(anchor: View, habit: PHabit, date: Date) {
                // 检查备份目录是否准备就绪
                val backupManager = BackupManager(requireContext())
                backupManager.checkDirectoryReady(
                    onDirectoryNotSet = {
                        // 目录未设置，显示引导对话框
                        showBackupDirDialog()
                    },
                    onDirectoryReady = {
                        anchorView = anchor
                        if (habit.isWriteNote) {
                            postCheckHabit(anchor, habit, date)
                        } else {
                            viewModel.checkHabit(anchor, habit, date)
                        }
                    },
                    onError = { errorMessage ->
                        // 显示错误
                        AlertDialog.Builder(requireContext())
                            .setTitle("备份目录错误")
                            .setMessage(errorMessage)
                            .setPositiveButton("重新设置") { _, _ ->
                                showBackupDirDialog()
                            }
                            .setNegativeButton("取消", null)
                            .show()
                    }
                )
            }

            override fun onLongClickHabit(anchor: View, habit: PHabit) {
                showHabitMenu(anchor, habit)
            }

            override fun onClickHabit(habit: PHabit) {
                HabitDetailActivity.start(requireContext(), habit)
            }

            // The records list is passed only so the dialog can show how many records that date
            // holds.
            override fun onCancelCheck(anchor: View, habit: PHabit, date: Date, records: MutableList<PHabit>?) {
                showCancelCheckDialog(habit, date, records)
            }
        }

        // 创建带自定义监听器的Delegate
        val delegate = HabitItemDelegate(requireContext(), eventListener)

        // 设置Adapter
        adapter.setDelegate(delegate)
        adapter.setItemListener(object : AdapterListener() {
            // Left empty: whole-item clicks do nothing at the adapter level.
            override fun onItemClick(itemView: View?, holder: RecyclerView.ViewHolder?, position: Int) {
            }
        })

        // 设置Wrapper
        adapterWrapper = AdapterWrapper(adapter)
        adapter.setWrapper(adapterWrapper)

        // 布局参数
        val layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // 添加Header
        headerView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_header, null)
        // Inflating with a null root leaves the view without layout params, so full width and
        // wrap-content height are set here by hand.
        headerView.layoutParams = layoutParams
        adapterWrapper.addHeader(headerView)

        // 添加Footer
        footerView = LayoutInflater.from(requireContext()).inflate(R.layout.layout_footer, null)
        footerView.layoutParams = layoutParams
        adapterWrapper.addFooter(footerView)
        // The footer starts hidden; onTodayCountChanged shows it once the today count is above
        // zero.
        footerView.visibility = View.GONE

        footerView.findViewById<View>(R.id.more).setOnClickListener {
            // Only raises the load-more signal on the shared view model, and only if that view
            // model is already set.
            sharedViewModel?.getLoadMoreSignal()?.value = true
        }

        recyclerView.adapter = adapterWrapper
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be parsed first, because both the log line and the registry call read
        // getMode().
        viewModel.parseArguments(arguments)
        Logger.tag("Test124")
            .debug("HomeFragment VM is ${viewModel.hashCode()} mode is ${viewModel.getMode()}")
        // This fragment's view model is registered together with its mode.
        ViewModelRegistry.register(viewModel, viewModel.getMode())
        // The observer is added in onCreate and removed in onDestroy, so events keep reloading the
        // list after the view is recreated from the back stack.
        EventCenter.observe(eventObserver)
        // A blank player exists only so release() in onDestroy has a target even if no sound was
        // ever played.
        mediaPlayer = MediaPlayer()
    }

    /**
     * The shared view model must be fetched before observeBackupState, which reads it. The reload
     * is requested after all observers are attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        sharedViewModel = ViewModelRegistry.getMainViewModel()
        observeBackupState()
        observeViewModel()
        requireViewModel().reloadHabits()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventCenter.unobserve(eventObserver)
        // Releases only the player the field holds at this moment.
        mediaPlayer.release()
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so it stops when the view is destroyed rather
     * than when the fragment is.
     */
    private fun observeViewModel() {
        viewModel.getTodayCount().observe(viewLifecycleOwner) { onTodayCountChanged(it) }

        viewModel.getModeLiveData().observe(viewLifecycleOwner) { updateToolbar(it) }

        // Updates one habit in place. The empty tip is shown if the adapter ends up with no rows,
        // but it is never hidden from here.
        viewModel.getHabitUpdates().observe(viewLifecycleOwner) {
            adapter.updateHabit(it)
            if (adapter.isEmpty()) {
                showEmptyTip()
            }
        }

        // The row is removed first, and then the view model is asked to delete that habit's
        // records.
        viewModel.getHabitDeletes().observe(viewLifecycleOwner) {
            adapter.remove(it)
            viewModel.deleteRecord(it)
        }

        // Only changes whose isFold is false are passed on to collapseHabit; a change with isFold
        // true is ignored.
        viewModel.getFoldChanges().observe(viewLifecycleOwner) {
            if (!it.isFold) {
                collapseHabit(it)
            }
        }

        viewModel.getHabitList().observe(viewLifecycleOwner) {
            updateList(it)
        }

        viewModel.getHabitRemovals().observe(viewLifecycleOwner) {
            removeHabitSafely(it)
        }

        viewModel.getFinishedHabits().observe(viewLifecycleOwner) {
            onHabitFinished(it)
        }

        viewModel.getPointsEarned().observe(viewLifecycleOwner) { rewards ->
            onPointsEarned(rewards)
        }
    }

    private fun observeBackupState() {
        // The backup state value itself is ignored. Each change simply forces pending child
        // fragment transactions to run at once.
        sharedViewModel
            ?.getBackupState()
            ?.observe(viewLifecycleOwner) { childFragmentManager.executePendingTransactions() }
    }

    private fun hideEmptyTip() {
        // INVISIBLE keeps the tip's layout space, and showEmptyTip likewise hides the header and
        // the list with INVISIBLE rather than GONE.
        tipLayout.visibility = View.INVISIBLE
        headerView.visibility = View.VISIBLE
        recyclerView.visibility = View.VISIBLE
    }

    private fun showEmptyTip() {
        tipLayout.visibility = View.VISIBLE
        headerView.visibility = View.INVISIBLE
        recyclerView.visibility = View.INVISIBLE
        // The LIT mode gets its own message; every other mode, including null, gets the no-habits
        // message.
        tipText.text = if (viewModel.getModeLiveData().value == TabConstants.LIT)
            "今天还没有点亮任何习惯" else "您还没有添加任何习惯"
    }

    /**
     * Non-empty lists hide the tip before replacing the data; empty lists take the early branch.
     */
    private fun updateList(list: List<PHabit>) {
        // An empty list also empties the adapter, so no old rows stay behind the tip.
        if (list.isEmpty()) {
            adapter.setData(list)
            showEmptyTip()
            return
        }
        hideEmptyTip()
        adapter.setData(list)
    }

    /**
     * MAIN and LIT hide the toolbar, and any other mode, null included, shows it. For example, a
     * null mode gives a visible toolbar with a null title.
     */
    private fun updateToolbar(mode: TabConstants?) {
        if (mode != TabConstants.MAIN && mode != TabConstants.LIT) {
            toolbar.visibility = View.VISIBLE
        } else {
            toolbar.visibility = View.GONE
        }
        toolbar.title = mode?.let { getString(it.titleRes()) }
    }

    /**
     * An empty adapter means the tip is showing, so the tip is hidden before the habit goes to
     * adapter.fold.
     */
    private fun collapseHabit(habit: PHabit) {
        if (adapter.isEmpty()) {
            hideEmptyTip()
        }
        adapter.fold(habit)
    }

    private fun removeHabitSafely(it: PHabit) {
        try {
            adapter.remove(it)
        } catch (e: Exception) {
            // A null exception message produces an empty toast.
            ToastUtil.show(e.message ?: "")
        }
    }

    /**
     * The sound is started on an IO coroutine while the anchor animation starts immediately on the
     * calling thread. The tip is dismissed through the anchor's postDelayed: 200 ms after the
     * sound when sound is enabled, or right away (0 ms) otherwise. Without an anchor view there is
     * no animation and no tip dismissal.
     */
    private fun onHabitFinished(finishedHabit: Wrap.FinishHabit) {
        Logger.tag(TAG).debug("mFinishHabit $finishedHabit")
        // 声音播放
        lifecycleScope.launch(Dispatchers.IO) {
            val delayMills: Long
            if (viewModel.isSoundEnabled()) {
                playSoundEffect()
                delayMills = 200L
            } else {
                delayMills = 0L
            }
            finishedHabit.anchor?.apply {
                postDelayed({
                    AppUtils.dismissTip()
                }, delayMills)
            }
        }
        finishedHabit.anchor?.apply {
            ViewUtils.playAnimation(this)
        }
    }

    /**
     * Only the points value is used; any failure while animating is logged and swallowed.
     */
    private fun onPointsEarned(rewards: Wrap.PointsEarned) {
        try {
            Logger.tag("FixAnim").debug("Home updateHomeVM: ${rewards.points}")
            animateCurrentPoints(rewards.points) // 滚动动画
        } catch (e: Exception) {
            Logger.tag(TAG).error("展示积分提示失败: ${e.message}")
        }
    }

    /**
     * Ignored while the view model reports it is not active. For example, a count of 3 shows the
     * footer and enables swiping, while 0 or a negative count hides the footer and disables
     * swiping.
     */
    private fun onTodayCountChanged(it: Int) {
        if (!viewModel.isActive()) return
        if (it > 0) {
            footerView.visibility = View.VISIBLE
            swipeHelper?.setSwipeEnabled(true)
        } else {
            footerView.visibility = View.GONE
            swipeHelper?.setSwipeEnabled(false)
        }
    }

    /**
     * The sheet's confirm button opens the detail page, and it is the button placed as cancel that
     * actually calls cancelCheck for that habit and date.
     */
    private fun showCancelCheckDialog(
        habit: PHabit,
        date: Date,
        records: MutableList<PHabit>?,
    ) {
        SheetTipFragment.Builder(requireContext())
            .setTitle("确定要取消点亮吗？")
            .setMessage(
                "${DateFormatter.formatDateOnly(date)} 有${records?.size}条点亮记录,确定要取消点亮吗，取消后将会删除这些记录，该操作不可恢复。\n\n" +

                        "你也可以打开详情页面，长按单独的事件进行编辑或删除."
            ).setConfirmButton("打开详情", object : SheetTipFragment.OnButtonClickListener {
                override fun onClick(v: View, dialog: SheetTipFragment) {
                    HabitDetailActivity.start(requireContext(), habit)
                }
            })
            .setCancelButton("继续取消", object : SheetTipFragment.OnButtonClickListener {
                override fun onClick(v: View, dialog: SheetTipFragment) {
                    viewModel.cancelCheck(habit, date)
                }
            }).show(childFragmentManager)
    }

    /**
     * Wraps the habit, the date and the anchor into one CheckHabit and sets it on the shared
     * check-request LiveData for its observers; nothing happens while sharedViewModel is null.
     */
    private fun postCheckHabit(anchor: View, habit: PHabit, date: Date) {
        sharedViewModel?.getCheckRequests()?.value =
            Wrap.CheckHabit(habit, date, anchor)
    }

    /**
     * 显示备份目录选择对话框
     */
    private fun showBackupDirDialog() {
        // The positive button hands the directory choice to the shared view model; the negative
        // button just closes the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("选择备份目录")
            .setMessage("打卡时会在手机本地自动进行数据备份，请选择一个备份目录以便让数据更加可靠。")
            .setPositiveButton("选择目录") { _, _ ->
                sharedViewModel?.chooseBackupDir()
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * A null habit shows no menu. Each long press builds a new PopupMenu into the field, and the
     * dismiss listener clears the field again, so a swipe report of 2 only reaches a menu that is
     * still open.
     */
    private fun showHabitMenu(anchor: View, habit: PHabit?) {
        habit ?: return
        popupMenu = PopupMenu(context, anchor)
        popupMenu?.let {
            it.menuInflater.inflate(R.menu.popup_menu, it.menu)
            it.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.delete -> {
                        confirmDeleteHabit(habit)
                        Analytics.log("删除")
                    }

                    R.id.edit -> {
                        EditHabitActivity.start(requireContext(), habit)
                        Analytics.log("编辑")
                    }
                }
                // Every item, including unknown ids, is reported as handled.
                true
            }
            it.show()
            it.setOnDismissListener {
                popupMenu = null
            }
        }
    }

    private fun confirmDeleteHabit(habit: PHabit) {
        // Only the positive button calls deleteHabit. The row itself is not removed here, because
        // the getHabitDeletes observer removes rows.
        CustomAlertDialog.Builder(requireContext())
            .setTitle("确定删除该习惯吗？")
            .setMessage("删除后所有的记录将被清空")
            .setPositiveButtonRes(R.string.delete, object : CustomAlertDialog.OnButtonClickListener {
                override fun onClick(view: View, dialog: CustomAlertDialog) {
                    viewModel.deleteHabit(habit)
                }
            })
            .setNegativeButtonToCancel()
            .show()
    }

    private fun setupHelpIcon() {
        helpIcon.setOnClickListener {
            showPointsRules()
        }
    }

    /**
     * Fixed rules text; the neutral button opens the help URL from AppConstants in a browser
     * through AppUtils.
     */
    private fun showPointsRules() {
        val message = "\n📍 积分获取方式：\n" +
                "• 完成习惯打卡可获得积分\n" +
                "• 积分数量根据习惯难度而定\n\n" +
                "🎁 积分使用：\n" +
                "• 创建愿望清单，设定所需积分\n" +
                "• 积分足够时可兑换愿望\n\n" +
                "📋 愿望状态：\n" +
                "• 待兑换：积分不足，继续努力\n" +
                "• 已兑换：积分已消费，愿望实现\n" +
                "• 已取消：不再需要的愿望\n\n" +
                "通过积分系统，让习惯养成更有动力！"
        AlertDialog.Builder(requireContext()).setTitle("积分系统说明")
            .setMessage(message)
            .setPositiveButton("我知道了", null)
            .setNeutralButton("查看更多") { _, _ ->
                AppUtils.openUrl(requireContext(), AppConstants.getHelpUrl())
            }
            .show()
    }

    private fun setupPointsCard() {
        pointsCard.setOnClickListener {
            PointsListActivity.start(requireContext())
        }
        loadPointsData()
    }

    /**
     * Both totals are read on IO, and a child coroutine on Main then writes the views. The total
     * is shown as a plain number; today's points appear with a leading "+" only when above zero.
     * For example, total 120 and today 0 show "120" with the today row hidden. On any exception
     * only the today row is hidden and the total text is left as it was.
     */
    private fun loadPointsData() {
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val totalPoints = pointsRepository.getTotalPoints()
                val todayPoints = pointsRepository.getTodayPoints()

                launch(Dispatchers.Main) {
                    currentPointsText.text = "$totalPoints"
                    if (todayPoints > 0) {
                        todayPointsLayout.visibility = View.VISIBLE
                        todayPointsText.text = "+$todayPoints"
                    } else {
                        todayPointsLayout.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
                launch(Dispatchers.Main) {
                    todayPointsLayout.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 展示数字滚动动画
     *
     * @param amount 新增的积分
     */
    private fun animateCurrentPoints(amount: Int) {
        // Zero or negative amounts change nothing, and the today row is not touched either.
        if (amount <= 0) return

        // Starts from whatever number the view currently shows, with text that does not parse
        // counting as 0. For example, "120" plus 5 animates 120 up to 125 over 500 ms, slowing
        // toward the end.
        val startPoints = currentPointsText.text.toString().toIntOrNull() ?: 0
        val endPoints = startPoints + amount

        val animator = ValueAnimator.ofInt(startPoints, endPoints)
        animator.duration = animDuration
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener {
            currentPointsText.text = (it.animatedValue as Int).toString()
        }
        animator.start()

        // 同步更新今日积分显示
        animateTodayPoints(amount)
    }

    /**
     * The "+" is stripped before parsing, so "+15" plus 5 becomes "+20". That value is set at
     * once, not rolled, and the row is made visible even if it was hidden. Both texts then pulse
     * together: the total to 1.2x and today's value to 1.4x, each returning to 1x.
     */
    private fun animateTodayPoints(amount: Int) {
        val currentToday = todayPointsText.text.toString().replace("+", "").toIntOrNull() ?: 0
        val newToday = currentToday + amount

        todayPointsLayout.visibility = View.VISIBLE
        todayPointsText.text = "+$newToday"

        val scaleUpX1 = ObjectAnimator.ofFloat(currentPointsText, "scaleX", 1f, 1.2f, 1f)
        val scaleUpY1 = ObjectAnimator.ofFloat(currentPointsText, "scaleY", 1f, 1.2f, 1f)
        val scaleUpX2 = ObjectAnimator.ofFloat(todayPointsText, "scaleX", 1f, 1.4f, 1f)
        val scaleUpY2 = ObjectAnimator.ofFloat(todayPointsText, "scaleY", 1f, 1.4f, 1f)

        val scaleSet = AnimatorSet().apply {
            playTogether(scaleUpX1, scaleUpY1, scaleUpX2, scaleUpY2)
            duration = animDuration
        }
        scaleSet.start()
    }

    /**
     * Runs after the first load started from bindViews, so the first display of the page loads the
     * points twice.
     */
    override fun onResume() {
        super.onResume()
        viewModel.onPageResume()
        // 每次返回页面时刷新积分数据
        loadPointsData()
    }
}
