/*
 * Shows check-in records in a RecyclerView, one item_lit_event row per PEvent. The owner replaces
 * the whole list through setEvents, which redraws every row. Each bind fills a row's texts from
 * one event and wires the row and its menu button to the two callbacks with that event.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.habit.entity.PEvent
import java.text.SimpleDateFormat
import java.util.Locale
import name.sydalia.habit.R

class EventAdapter(
    private val onClick: (PEvent) -> Unit,// 打卡记录点击回调
    private val onMenuClick: (View, PEvent) -> Unit // 菜单按钮点击回调
) : RecyclerView.Adapter<EventAdapter.EventViewHolder>() {
    private val events = mutableListOf<name.sydalia.habit.entity.PEvent>()
    /**
     * One formatter per adapter, shared by every holder, prints year/month/day then 24-hour time
     * in the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_lit_event, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: EventViewHolder, position: Int) {
        val event = events[position]
        holder.bind(event)
        
        // Listeners are set again on every bind, so a recycled row reports the event it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener {
            onClick(event);
        }

        holder.menuButton.setOnClickListener { view ->
            onMenuClick(view, event)
        }
    }

    override fun getItemCount(): Int = events.size

    fun setEvents(data: List<name.sydalia.habit.entity.PEvent>) {
        // Copies the elements into the adapter's own list, so later edits to the caller's list are
        // not seen until setEvents runs again.
        events.clear()
        events.addAll(data)
        notifyDataSetChanged()
    }

    inner class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleText: TextView = itemView.findViewById(R.id.eventNote)
        private val dateText: TextView = itemView.findViewById(R.id.itemTime)
        private val amountText: TextView = itemView.findViewById(R.id.amountValue)
        private val amountContainer: View = itemView.findViewById(R.id.amountContainer)
        val menuButton: android.widget.ImageView = itemView.findViewById(R.id.menuButton) // 菜单按钮

        fun bind(ev: name.sydalia.habit.entity.PEvent) {
            titleText.text = ev.note ?: "完成打卡"
            dateText.text = ev.createdAt?.let { dateFormat.format(it) } ?: ""
            
            // 显示金额（如果有）
            val amount = ev.amountOneValue;
            // Only a positive amount is shown, so 0 and negatives hide it. The GONE branch is
            // needed because a recycled holder may still show the container from an earlier event.
            if (amount > 0) {
                amountContainer.visibility = View.VISIBLE
                amountText.text = amount.toString()
            } else {
                amountContainer.visibility = View.GONE
            }
        }

    }


}
