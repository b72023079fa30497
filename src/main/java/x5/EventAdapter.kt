/*
 * Shows a habit's event records as rows in a RecyclerView, one row per PEvent. setRecords swaps
 * the list the adapter reads, and onBindViewHolder hands each record to EventViewHolder.bind to
 * fill the row. Each row's menu button opens a popup with three actions. Edit and delete are
 * passed to editListener and deleteListener, which the owner sets. Details opens HabitRecordDialog
 * with the adapter's habit.
 */
package x5

import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Locale

import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit

import statistics.HabitRecordDialog
import name.sydalia.habit.R

/**
 * The habit is fixed for the adapter's lifetime. Only the record list changes, through setRecords.
 */
class EventAdapter(
    private val habit: PHabit,
    private var records: List<PEvent> = emptyList()
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {

    /**
     * Called from popup item 1 with the row's record. If it is null, choosing the item does
     * nothing but still counts as handled.
     */
    var editListener: ((PEvent) -> Unit)? = null
    var deleteListener: ((PEvent) -> Unit)? = null

    /**
     * These formats are built once with the locale current at construction and shared by every
     * row. Dates show as month-day, for example 03-07.
     */
    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat("MM-dd", Locale.getDefault())
    private val timeFormat: SimpleDateFormat =
        SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        // The position must be below getItemCount, which is the size of the same list.
        val record = records[position]
        holder.bind(record)
    }

    /**
     * This keeps the caller's list reference rather than copying it. notifyDataSetChanged rebinds
     * every visible row and gives no per-item animation.
     */
    fun setRecords(newRecords: List<PEvent>) {
        records = newRecords
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = records.size

    /**
     * The holder is an inner class so it can read the adapter's formats, listeners and habit
     * directly.
     */
    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateText: TextView = itemView.findViewById(R.id.tv_date)
        private val noteText: TextView = itemView.findViewById(R.id.tv_note)
        private val hiddenText: TextView = itemView.findViewById(R.id.tv_extra)
        private val imageView: ImageView = itemView.findViewById(R.id.iv_image)
        private val menuButton: ImageView = itemView.findViewById(R.id.iv_more)
        private val detailText: TextView = itemView.findViewById(R.id.tv_detail)

        /**
         * Every view and the click listener are reset on each call, because a recycled holder
         * still shows the previous record's state.
         */
        fun bind(record: PEvent) {
            // 显示日期 - 优先使用 checkDay，否则使用 createdAt
            val displayDate = record.checkDay ?: record.createdAt
            dateText.text = dateFormat.format(displayDate)

            // 显示备注或时间
            val note = record.note ?: ""
            if (note.isNotEmpty()) {
                noteText.text = note
                hiddenText.visibility = View.GONE
            } else {
                // 没有备注，显示时间
                noteText.text = timeFormat.format(record.createdAt)
                hiddenText.visibility = View.GONE
            }

            // 显示图片指示器
            imageView.visibility = if (!record.imgList.isNullOrEmpty() && record.imgList != "[]") {
                View.VISIBLE
            } else {
                View.GONE
            }

            val subText = getSubtitle(record)
            // An empty subtitle hides the detail line so it takes no space in the row.
            if (subText.isNotEmpty()) {
                detailText.visibility = View.VISIBLE
                detailText.text = subText
            } else {
                detailText.visibility = View.GONE
            }

            // 菜单按钮点击
            menuButton.setOnClickListener {
                showMenu(this@EventViewHolder, this@EventAdapter, record, it)
            }
        }

        fun getSubtitle(record: PEvent): String {
            return ""
        }

        private fun showMenu(holder: EventViewHolder, adapter: EventAdapter, record: PEvent, view: View) {
            // A new popup is built on every click, anchored to the row's menu button.
            val popupMenu = PopupMenu(holder.itemView.context, holder.menuButton)

            // The ids 1 to 3 are the keys onMenuItemClick matches on. The last argument sets the
            // display order.
            popupMenu.menu.add(Menu.NONE, 1, 0, "编辑")
            popupMenu.menu.add(Menu.NONE, 2, 1, "删除")
            popupMenu.menu.add(Menu.NONE, 3, 2, "详情")

            popupMenu.setOnMenuItemClickListener { item ->
                onMenuItemClick(adapter, record, holder, item)
            }

            popupMenu.show()
        }

        private fun onMenuItemClick(adapter: EventAdapter, record: PEvent, holder: EventViewHolder, item: MenuItem): Boolean {
            // Returning true marks the click as consumed. Any unknown id returns false so the
            // popup's default handling applies.
            return when (item.itemId) {
                1 -> {
                    editListener?.invoke(record)
                    true
                }
                2 -> {
                    deleteListener?.invoke(record)
                    true
                }
                3 -> {
                    val context = holder.itemView.context
                    HabitRecordDialog.showRecordDetail(context, habit, record)
                    true
                }
                else -> false
            }
        }
    }
}
