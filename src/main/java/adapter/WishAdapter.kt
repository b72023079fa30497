/*
 * Shows wish-list entries in a RecyclerView, each row with title, cost, optional description, a
 * status badge, progress toward the cost, redemption time and an icon. ListAdapter diffs submitted
 * lists by id and equality. The current points balance is kept separately in the adapter and
 * pushed in through setPoints, which redraws every row. Each bind resets the visibility of every
 * optional view because holders are reused. It also wires the row click and a popup menu whose
 * visible items depend on status, and hands chosen actions to the four constructor callbacks.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.base.ShapeBuilder
import name.sydalia.habit.entity.PWishList
import points2.PointsRepository
import name.sydalia.habit.R

/**
 * Each callback receives the wish of the row where the action happened; the adapter never changes
 * the list itself.
 */
class WishAdapter(
    private val onItemClick: (PWishList) -> Unit,
    private val onEditClick: (PWishList) -> Unit,
    private val onDeleteClick: (PWishList) -> Unit,
    private val onRedeemClick: (PWishList) -> Unit
) : ListAdapter<PWishList, WishAdapter.WishViewHolder>(WishAdapter.WishDiffCallback()) {

    /**
     * Balance read by every pending row's progress bar; it stays 0 until setPoints is called, so
     * pending wishes show 0% before then.
     */
    private var points: Int = 0
    private val config = PointsRepository.getInstance()


    /**
     * Rows match by id, and a matched row is rebound only when PWishList equality reports a
     * change; the points balance plays no part in this check.
     */
    class WishDiffCallback : DiffUtil.ItemCallback<PWishList>() {
        override fun areItemsTheSame(oldItem: PWishList, newItem: PWishList): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: PWishList, newItem: PWishList): Boolean {
            return oldItem == newItem
        }
    }
    fun setPoints(points: Int) {
        this.points = points
        // Points are outside what DiffUtil compares, so submitting a list would not rebind rows
        // after a balance change; a full refresh is needed to redraw progress and remaining text.
        notifyDataSetChanged()
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.wish_item, parent, false)
        return WishViewHolder(view)
    }

    override fun onBindViewHolder(holder: WishViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Inner so that bind and the menu can read the adapter's points and callbacks.
     */
    inner class WishViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleView: TextView = itemView.findViewById(R.id.TITLE)
        private val pointsView: TextView = itemView.findViewById(R.id.POINTS)
        private val descriptionView: TextView = itemView.findViewById(R.id.DESCRIPTION)
        private val statusView: TextView = itemView.findViewById(R.id.STATUS)
        private val progressLayout: LinearLayout = itemView.findViewById(R.id.PROGRESS_LAYOUT)
        private val progressBar: ProgressBar = itemView.findViewById(R.id.PROGRESS)
        private val remainingView: TextView = itemView.findViewById(R.id.REMAINING)
        private val redeemedView: TextView = itemView.findViewById(R.id.REDEEMED)
        private val iconView: ImageView = itemView.findViewById(R.id.ICON)
        private val menuButton: ImageView = itemView.findViewById(R.id.MENU)

        fun bind(wish: PWishList) {
            // 基本信息
            titleView.text = wish.title
            pointsView.text = "${wish.requiredPoints} 积分"

            // 描述
            if (wish.description.isNullOrEmpty()) {
                descriptionView.visibility = View.GONE
            } else {
                descriptionView.text = wish.description
                descriptionView.visibility = View.VISIBLE
            }

            // 显示状态信息
            displayStatus(wish)

            // 显示进度信息
            displayProgress(wish)

            // 显示兑换时间
            displayRedeemed(wish)

            // 显示图标
            displayIcon(wish)

            // 设置点击和菜单
            itemView.setOnClickListener { view ->
                onItemClick(wish)
            }

            // Listeners are replaced on every bind so they capture the wish now shown, not one
            // from an earlier use of this holder.
            menuButton.setOnClickListener { view ->
                showMenu(view, wish)
            }
        }

        private fun displayStatus(wish: PWishList) {
            // Status codes 1, 2 and 3 pick the badge label and background color; any other code
            // gets an unknown-status label on the pending color.
            val statusInfo = when(wish.status){
                1 -> "待兑换" to R.color.PENDING
                2 -> "已兑换" to R.color.REDEEMED
                3 -> "已取消" to R.color.CANCELLED
                else -> "未知状态" to R.color.PENDING
            }
            val statusText = statusInfo.first
            val statusColor = statusInfo.second
            statusView.text = statusText
            // Text color is the same for every status; only the background drawable built from
            // statusColor differs.
            statusView.setTextColor(ContextCompat.getColor(statusView.context, R.color.TEXT))
            val drawable = ShapeBuilder().rectangle().solidColorRes(statusColor).build()
            statusView.setBackgroundDrawable(drawable)
        }

        private fun displayProgress(wish: PWishList) {

            // Progress and remaining points appear only for pending wishes, status 1.
            if (wish.status == 1) { // 待兑换状态
                // 计算进度百分比
                val progress = ((points.toFloat() / wish.requiredPoints) * 100).toInt()
                val remaining = wish.requiredPoints - points

                progressLayout.visibility = View.VISIBLE
                // Only the upper end is clamped: 150 points against 120 gives 125, shown as 100,
                // and the remaining value of -30 selects the sufficient-points message.
                progressBar.progress = progress.coerceAtMost(100)
                remainingView.text = if (remaining > 0) {
                    "还需 $remaining 积分"
                } else {
                    "积分充足，可以兑换"
                }
            } else {
                progressLayout.visibility = View.GONE
            }
        }

        private fun displayRedeemed(wish: PWishList) {
            // The time row appears only for redeemed wishes that have a recorded time; all other
            // rows hide it.
            if (wish.status == 2 && wish.redeemedAt != null) {
                redeemedView.text = wish.redeemedAt.formatDateTime()
                redeemedView.visibility = View.VISIBLE
            } else {
                redeemedView.visibility = View.GONE
            }
        }

        private fun displayIcon(wish: PWishList) {
            val iconRes = getIconResource(wish.icon)
            iconView.setImageResource(iconRes)
        }

        /**
         * Wishes store the picked emoji; a name key maps the same. Null or unrecognised icons fall
         * back to the default drawable.
         */
        private fun getIconResource(icon: String?): Int {
            return when (icon) {
                "game", "🎮" -> R.drawable.wish_game
                "book", "📚" -> R.drawable.wish_book
                "laptop", "💻" -> R.drawable.wish_laptop
                "phone", "📱" -> R.drawable.wish_phone
                "car", "🚗" -> R.drawable.wish_car
                "music", "🎵" -> R.drawable.wish_music
                "sport", "⚽" -> R.drawable.wish_sport
                "travel", "✈️" -> R.drawable.wish_travel
                else -> R.drawable.wish_default
            }
        }

        private fun showMenu(view: View, wish: PWishList) {
            val popupMenu = PopupMenu(view.context, view)
            popupMenu.menuInflater.inflate(R.menu.wish, popupMenu.menu)

            // 根据状态显示/隐藏菜单项
            when (wish.status) {
                // Pending wishes show redeem, detail and edit; redeemed wishes hide all three;
                // cancelled wishes keep only edit. DELETE is never toggled, and other status codes
                // leave every item as the menu resource declares.
                1 -> { // 待兑换
                    popupMenu.menu.findItem(R.id.REDEEM).isVisible = true
                    popupMenu.menu.findItem(R.id.DETAIL).isVisible = true
                    popupMenu.menu.findItem(R.id.EDIT).isVisible = true
                }
                2 -> { // 已兑换
                    popupMenu.menu.findItem(R.id.REDEEM).isVisible = false
                    popupMenu.menu.findItem(R.id.DETAIL).isVisible = false
                    popupMenu.menu.findItem(R.id.EDIT).isVisible = false
                }
                3 -> { // 已取消
                    popupMenu.menu.findItem(R.id.REDEEM).isVisible = false
                    popupMenu.menu.findItem(R.id.DETAIL).isVisible = false
                    popupMenu.menu.findItem(R.id.EDIT).isVisible = true
                }
            }

            // Handled ids return true to consume the click. DETAIL is consumed without calling any
            // callback, and unknown ids return false.
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    R.id.EDIT -> {
                        onEditClick(wish)
                        true
                    }

                    R.id.DELETE -> {
                        onDeleteClick(wish)
                        true
                    }

                    R.id.REDEEM -> {
                        onRedeemClick(wish)
                        true
                    }

                    R.id.DETAIL -> true

                    else -> false
                }
            }
            popupMenu.show()
        }
    }
}
