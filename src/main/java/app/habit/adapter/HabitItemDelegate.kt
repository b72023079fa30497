package app.habit.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import name.sydalia.habit.R
import name.sydalia.habit.entity.PHabit
import java.util.Date

/**
 * Draws a habit row of the home list: its title and description, and one cell for each of the
 * last days the habit holds events for (today first). A cell with no check-in checks the habit in
 * for that day; a checked cell asks to cancel it.
 */
class HabitItemDelegate(private val context: Context, private val listener: HabitEventListener) {

    /**
     * onCancelCheck gets one list entry for each check-in of that day.
     */
    interface HabitEventListener {
        fun onCheckHabit(anchor: View, habit: PHabit, date: Date)
        fun onLongClickHabit(anchor: View, habit: PHabit)
        fun onClickHabit(habit: PHabit)
        fun onCancelCheck(anchor: View, habit: PHabit, date: Date, records: MutableList<PHabit>?)
    }

    class HabitHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.habit_title)
        val desc: TextView = view.findViewById(R.id.habit_desc)
        /**
         * Three cells, so at most three days are shown even when mapEvent holds more.
         */
        val days: List<TextView> = listOf(view.findViewById(R.id.habit_day_0), view.findViewById(R.id.habit_day_1),
            view.findViewById(R.id.habit_day_2))
    }

    fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        HabitHolder(LayoutInflater.from(context).inflate(R.layout.item_habit, parent, false))

    fun bind(holder: RecyclerView.ViewHolder, habit: PHabit) {
        // Only holders made by createViewHolder; any other holder type throws ClassCastException.
        holder as HabitHolder
        holder.title.text = habit.title
        holder.desc.text = habit.desc
        // Hidden for both a null and an empty description, so the row closes up.
        holder.desc.visibility = if (habit.desc.isNullOrEmpty()) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { listener.onClickHabit(habit) }
        holder.itemView.setOnLongClickListener {
            listener.onLongClickHabit(it, habit)
            // Returning true consumes the long press, so no click follows it.
            true
        }
        // Cells follow the iteration order of mapEvent's keys (day starts in epoch milliseconds).
        // Cells without a day are hidden.
        val dayStarts = habit.mapEvent.keys.toList()
        holder.days.forEachIndexed { index, cell ->
            val dayStart = dayStarts.getOrNull(index)
            if (dayStart == null) {
                cell.visibility = View.GONE
                return@forEachIndexed
            }
            // Only check events count: a cancelled check-in stays in the day's list as unCheck.
            val count = habit.mapEvent[dayStart]?.count { it.isCheckEvent } ?: 0
            cell.visibility = View.VISIBLE
            // A day with no check-in shows no text rather than "0".
            cell.text = if (count > 0) count.toString() else ""
            cell.isSelected = count > 0
            cell.setBackgroundResource(if (count > 0) R.drawable.bg_day_checked else R.drawable.bg_day_unchecked)
            cell.setOnClickListener {
                if (count > 0) {
                    // count is taken at bind time. The list repeats the habit once per check-in;
                    // for example, two check-ins give [habit, habit].
                    listener.onCancelCheck(it, habit, Date(dayStart), MutableList(count) { habit })
                } else {
                    listener.onCheckHabit(it, habit, Date(dayStart))
                }
            }
        }
    }
}
