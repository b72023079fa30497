/*
 * Shows a habit's event records as rows that also carry an amount with the habit's unit.
 * setRecords swaps the list, and onBindViewHolder passes each record to
 * EventWithAmountViewHolder.bind. bind fills date, note, amount and image state, and wires two
 * click paths. The image button calls editListener directly. The menu button opens a popup whose
 * items go to editListener, deleteListener or HabitRecordDialog. formatAmounts turns the first
 * value stored in a record's amountList into display text.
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
 * The habit supplies both unitTitle for the amount text and the context for the detail dialog.
 */
class EventWithAmountAdapter(
    private val habit: PHabit,
    private var records: List<PEvent> = emptyList()
) : RecyclerView.Adapter<EventWithAmountAdapter.EventWithAmountViewHolder>() {

    /**
     * This listener is reached from both the image button and popup item 1, with the same record
     * in each case.
     */
    var editListener: ((PEvent) -> Unit)? = null
    var deleteListener: ((PEvent) -> Unit)? = null

    private val dateFormat: SimpleDateFormat =
        SimpleDateFormat("MM-dd", Locale.getDefault())
    private val timeFormat: SimpleDateFormat =
        SimpleDateFormat("HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventWithAmountViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_event_amount, parent, false)
        return EventWithAmountViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventWithAmountViewHolder, position: Int) {
        val record = records[position]
        holder.bind(record)
    }

    fun setRecords(newRecords: List<PEvent>) {
        // The list reference is kept as given, and every visible row is rebound.
        records = newRecords
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = records.size

    inner class EventWithAmountViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val dateText: TextView = itemView.findViewById(R.id.tv_date)
        private val noteText: TextView = itemView.findViewById(R.id.tv_note)
        private val amountText: TextView = itemView.findViewById(R.id.tv_amount)
        private val hiddenText: TextView = itemView.findViewById(R.id.tv_extra)
        private val editButton: ImageView = itemView.findViewById(R.id.iv_image)
        private val menuButton: ImageView = itemView.findViewById(R.id.iv_more)

        /**
         * bind is called again for each reuse of the holder, so each view's value, visibility and
         * listener is set every time.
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
                noteText.text = timeFormat.format(record.createdAt)
                hiddenText.visibility = View.GONE
            }

            // 显示数量（从 amountList 中解析）
            val amountValue = formatAmounts(record)
            val unit = habit.unitTitle ?: ""
            // The space is always inserted, so trim drops it when there is no unit. For example,
            // "12 " becomes "12", while "12 km" stays as it is.
            amountText.text = "${amountValue} ${unit}".trim()

            // 显示编辑按钮（仅当有图片时显示）
            editButton.visibility = if (!record.imgList.isNullOrEmpty() && record.imgList != "[]") {
                View.VISIBLE
            } else {
                View.GONE
            }

            // 编辑按钮点击
            editButton.setOnClickListener {
                onEditClick(this@EventWithAmountAdapter, record, it)
            }

            // 菜单按钮点击
            menuButton.setOnClickListener {
                showMenu(this@EventWithAmountViewHolder, this@EventWithAmountAdapter, record, it)
            }
        }

        private fun onEditClick(adapter: EventWithAmountAdapter, record: PEvent, view: View) {
            // This forwards straight to editListener. If no listener is set, the click does
            // nothing.
            editListener?.invoke(record)
        }

        private fun showMenu(holder: EventWithAmountViewHolder, adapter: EventWithAmountAdapter, record: PEvent, view: View) {
            val popupMenu = PopupMenu(holder.itemView.context, holder.menuButton)

            // Item ids 1 to 3 must stay in step with the branches in onMenuItemClick.
            popupMenu.menu.add(Menu.NONE, 1, 0, "编辑")
            popupMenu.menu.add(Menu.NONE, 2, 1, "删除")
            popupMenu.menu.add(Menu.NONE, 3, 2, "详情")

            popupMenu.setOnMenuItemClickListener { item ->
                onMenuItemClick(adapter, record, holder, item)
            }

            popupMenu.show()
        }

        private fun onMenuItemClick(adapter: EventWithAmountAdapter, record: PEvent, holder: EventWithAmountViewHolder, item: MenuItem): Boolean {
            // A result of true consumes the click for the three known ids. Anything else returns
            // false.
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

        fun formatAmounts(record: PEvent): String {
            // A null or empty amountList shows "0".
            return if (!record.amountList.isNullOrEmpty()) {
                val amountStr = record.amountList ?: ""
                // Values are separated by |, and only the first one is displayed. For example,
                // "3.0|7" shows "3", and "|5" falls to "0" because its first part is empty.
                val amounts = amountStr.split("|")
                if (amounts.isNotEmpty() && amounts[0].isNotEmpty()) {
                    try {
                        val value = amounts[0].toDouble()
                        // Whole numbers drop their fraction, so 12.0 becomes "12". toInt clamps to
                        // the Int range, so 3e10 fails this check and is formatted as
                        // 30000000000.0 instead.
                        if (value == value.toInt().toDouble()) {
                            value.toInt().toString()
                        } else {
                            // This keeps one decimal place, so 2.46 becomes "2.5". The decimal
                            // separator follows the default locale.
                            String.format("%.1f", value)
                        }
                    } catch (e: NumberFormatException) {
                        // Text that is not a number, such as "abc", is shown unchanged rather than
                        // failing the bind.
                        amounts[0]
                    }
                } else {
                    "0"
                }
            } else {
                "0"
            }
        }
    }
}
