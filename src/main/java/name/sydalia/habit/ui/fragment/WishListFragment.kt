/*
 * Shows the wish list with the current points and two counts, and handles adding, editing,
 * deleting and redeeming wishes. onViewCreated binds the views, builds the adapter and then
 * attaches the LiveData observers, which start the first loads. Row taps from the adapter open
 * detail, edit, delete or redeem dialogs, and confirmed actions call deleteWish, exchangeWish,
 * createWish or updateWish. The upgrade banner's record count and the wish limit check read the
 * repository on IO inside the view's lifecycle scope.
 */
package name.sydalia.habit.ui.fragment

import adapter.WishAdapter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import habit.points.WishRepository
import androidx.appcompat.app.AlertDialog
import app.main.FragmentHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.withContext
import name.sydalia.account.pay.PayActivity
import name.sydalia.base.BaseVMFragment
import name.sydalia.habit.entity.PWishList
import name.sydalia.habit.ui.activity.PointsListActivity
import name.sydalia.habit.ui.dialog.AddWishDialog
import pay2.PayCenter
import name.sydalia.habit.R
import app.habit.util.StreakCalculator
import wish.viewmodel.WishViewModel

class WishListFragment : BaseVMFragment<WishViewModel>(), FragmentHost {

    /**
     * Null is passed unchanged to loadWishes. The value is kept in the fragment so that a
     * re-created view reloads with the last filter chosen.
     */
    private var filterStatus: Int? = null
    /**
     * Besides taking each list, the adapter gets the current points through setPoints.
     */
    private lateinit var wishListAdapter: WishAdapter
    private lateinit var rvWishList: RecyclerView
    private lateinit var layoutEmpty: LinearLayout
    private lateinit var tvCurrentPoints: TextView
    private lateinit var tvPendingWishes: TextView
    private lateinit var tvRedeemedWishes: TextView
    private lateinit var cardUpgradeBanner: View
    private lateinit var btnUpgrade: View
    private lateinit var ivCloseBanner: View
    /**
     * Obtained once, when the fragment is constructed, and used by both the banner check and the
     * wish limit check.
     */
    private val repository = WishRepository.peekInstance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_wish_list, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every add or edit dialog, also one that the framework re-creates (rotation, process
        // restore), saves through the view model: a new wish has id 0, an edited one keeps its own.
        childFragmentManager.addFragmentOnAttachListener { _, child ->
            if (child is AddWishDialog) child.setOnSaveListener { wish -> if (wish.id == 0L) vm.createWish(wish) else vm.updateWish(wish) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters: observeViewModel submits lists to wishListAdapter, so
        // setupRecyclerView must create the adapter first.
        initViews(view)
        setupRecyclerView()
        observeViewModel()
    }

    override fun getFragment(): Fragment = this

    private fun initViews(view: View) {
        rvWishList = view.findViewById(R.id.rv_wish_list)
        layoutEmpty = view.findViewById(R.id.layout_empty)
        tvCurrentPoints = view.findViewById(R.id.tv_current_points)
        tvPendingWishes = view.findViewById(R.id.tv_pending_wishes)
        tvRedeemedWishes = view.findViewById(R.id.tv_redeemed_wishes)
        cardUpgradeBanner = view.findViewById(R.id.card_upgrade_banner)
        btnUpgrade = view.findViewById(R.id.btn_upgrade)
        ivCloseBanner = view.findViewById(R.id.iv_close_banner)

        tvCurrentPoints.setOnClickListener {
            PointsListActivity.start(requireContext())
        }

        btnUpgrade.setOnClickListener {
            PayActivity.launch(requireContext())
        }

        ivCloseBanner.setOnClickListener {
            // The banner stays hidden only until updateUpgradeBanner runs again, for example on
            // the next wish list emission.
            cardUpgradeBanner.visibility = View.GONE
        }
        // Sets a first banner state before any data arrives. The wish list observer runs this
        // check again on every emission.
        updateUpgradeBanner()
    }

    private fun setupRecyclerView() {
        wishListAdapter = WishAdapter(
            onItemClick = { wish -> showWishDetail(wish) },
            onEditClick = { wish -> showEditDialog(wish) },
            onDeleteClick = { wish -> showDeleteDialog(wish) },
            onRedeemClick = { wish -> showRedeemDialog(wish) }
        )

        rvWishList.layoutManager = LinearLayoutManager(rvWishList.context)
        rvWishList.adapter = wishListAdapter
    }

    private fun observeViewModel() {
        vm.wishListLive.observe(viewLifecycleOwner) { wishes ->
            wishListAdapter.submitList(wishes)
            // The empty layout shows only for an empty list, for example after the last wish is
            // deleted.
            layoutEmpty.visibility = if (wishes.isEmpty()) View.VISIBLE else View.GONE
            updateUpgradeBanner()
        }

        vm.pointsLive.observe(viewLifecycleOwner) { points ->
            tvCurrentPoints.text = StreakCalculator.formatCount(points ?: 0)
            wishListAdapter.setPoints(points ?: 0)
        }

        vm.firstCountLive.observe(viewLifecycleOwner) { count ->
            tvPendingWishes.text = count.toString()
        }

        vm.secondCountLive.observe(viewLifecycleOwner) { count ->
            tvRedeemedWishes.text = count.toString()
        }

        vm.operationResultLive.observe(viewLifecycleOwner) { result ->
            result?.let {
                if (it.isSuccess) {
                    Snackbar.make(requireView(), it.message, Snackbar.LENGTH_SHORT).show()
                } else {
                    Snackbar.make(requireView(), it.message, Snackbar.LENGTH_LONG)
                        .setAction("重试") { }
                        .show()
                }
                vm.clearResult()
            }
        }

        // These loads run only after every observer is attached, and they use the stored
        // filterStatus.
        vm.loadWishes(filterStatus)
        vm.loadStats()
    }

    /**
     * The filter is stored before loading, so a later observeViewModel call on a new view reloads
     * with the same value.
     */
    fun setFilterStatus(status: Int?) {
        filterStatus = status
        vm.loadWishes(status)
    }

    // Free users see the upgrade banner once they have at least two records.
    private fun updateUpgradeBanner() {
        if (!PayCenter.getInstance().isProUser) {
            // The scope is the view's, so a read that finishes after the view is gone writes nothing.
            viewLifecycleOwner.lifecycleScope.launch {
                val records = withContext(Dispatchers.IO) { repository.loadPointsRecords() }
                // With one record the banner stays hidden, and with two or more it shows. Pro
                // users skip the read entirely.
                if (records.size >= 2) {
                    cardUpgradeBanner.visibility = View.VISIBLE
                } else {
                    cardUpgradeBanner.visibility = View.GONE
                }
            }
        } else {
            cardUpgradeBanner.visibility = View.GONE
        }
    }

    private fun showWishDetail(wish: PWishList) {
        AlertDialog.Builder(requireContext())
            .setTitle(wish.title)
            .run {
                val message = buildString {
                    // isNullOrEmpty skips both a null and an empty description. The redeemed time
                    // line is added only when redeemedAt is set.
                    if (!wish.description.isNullOrEmpty()) {
                        append("描述：${wish.description}\n\n")
                    }
                    append("所需积分：${wish.requiredPoints}\n")
                    append("状态：${getStatusLabel(wish.status)}\n")
                    append("创建时间：${wish.createdAt}\n")
                    if (wish.redeemedAt != null) {
                        append("兑换时间：${wish.redeemedAt}")
                    }
                }
                setMessage(message)
            }
            .setPositiveButton("确定", null)
            .show()
    }

    private fun showEditDialog(wish: PWishList) {
        // The dialog is a child fragment, so its save is routed by wish id through the listener
        // set in onAttach.
        val dialog = AddWishDialog.newInstance(wish)
        dialog.show(childFragmentManager, "EditWishDialog")
    }

    private fun showDeleteDialog(wish: PWishList) {
        // Only the confirm button calls deleteWish. The cancel button has no listener and only
        // dismisses the dialog.
        AlertDialog.Builder(requireContext())
            .setTitle("删除愿望")
            .setMessage("确定要删除愿望 \"${wish.title}\" 吗？")
            .setPositiveButton("删除") { _, _ ->
                vm.deleteWish(wish.id)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun showRedeemDialog(wish: PWishList) {
        // The confirmation text states requiredPoints as the cost. Only the confirm button calls
        // exchangeWish.
        AlertDialog.Builder(requireContext())
            .setTitle("兑换愿望")
            .setMessage("确定要兑换愿望 \"${wish.title}\" 吗？\n需要消耗 ${wish.requiredPoints} 积分。")
            .setPositiveButton("兑换") { _, _ ->
                vm.exchangeWish(wish.id)
            }
            .setNegativeButton("取消", null)
            .show()
    }

    /**
     * Status 1, 2 and 3 map to the pending, redeemed and cancelled labels. Any other value gets
     * the unknown-status label.
     */
    private fun getStatusLabel(status: Int): String {
        return when (status) {
            1 -> "待兑换"
            2 -> "已兑换"
            3 -> "已取消"
            else -> "未知状态"
        }
    }

    // Opens the add dialog unless the wish limit has been reached.
    fun checkAndOpenAddWish() {
        // The limit check runs on IO, and dialogs are shown on Main. The scope is the view's, so no
        // dialog is shown once the fragment's view is gone.
        viewLifecycleOwner.lifecycleScope.launch {
            val currentCount = withContext(Dispatchers.IO) {
                repository.checkWishLimit(0)
            }
            // Only ExceedWishLimit blocks adding. Accepted and any other result open an empty add
            // dialog, whose save then goes to createWish.
            when (currentCount) {
                is WishRepository.WishResult.Accepted -> {
                    val dialog = AddWishDialog.newInstance()
                    dialog.show(childFragmentManager, "AddWishDialog")
                }
                is WishRepository.WishResult.ExceedWishLimit -> {
                    showUpgradeDialog(currentCount.currentCount, currentCount.maxCount)
                }
                else -> {
                    val dialog = AddWishDialog.newInstance()
                    dialog.show(childFragmentManager, "AddWishDialog")
                }
            }
        }
    }

    /**
     * maxCount and currentCount are passed to the format string in that order. The upgrade button
     * opens the same PayActivity as the banner.
     */
    private fun showUpgradeDialog(currentCount: Int, maxCount: Int) {
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.upgrade_dialog_title))
            .setMessage(getString(R.string.upgrade_dialog_message, maxCount, currentCount))
            .setPositiveButton(getString(R.string.upgrade_dialog_upgrade)) { _, _ ->
                PayActivity.launch(requireContext())
            }
            .setNegativeButton(getString(R.string.upgrade_dialog_cancel), null)
            .show()
    }

}
