/*
 * Displays point records as rows with a description, a time and a signed, colored amount.
 * setRecords replaces the whole list and redraws everything. bind then picks the icon, tint, sign
 * and text color from the record's type.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.core.content.ContextCompat
import name.sydalia.habit.entity.PPointRecord
import name.sydalia.habit.R

class PointsAdapter : RecyclerView.Adapter<PointsAdapter.PointRecordViewHolder>() {
    
    /**
     * Never reassigned: setRecords clears and refills this same list, copying the given elements,
     * so later edits to the caller's list are not seen.
     */
    private var records = mutableListOf<PPointRecord>()
    /**
     * Month-day and 24-hour time with no year, shared by all holders of this adapter.
     */
    private val dateFormat = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
    
    fun setRecords(newRecords: List<PPointRecord>) {
        records.clear()
        records.addAll(newRecords)
        notifyDataSetChanged()
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PointRecordViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_point_record, parent, false)
        return PointRecordViewHolder(view)
    }
    
    override fun onBindViewHolder(holder: PointRecordViewHolder, position: Int) {
        val record = records[position]
        holder.bind(record)
    }
    
    override fun getItemCount(): Int = records.size
    
    inner class PointRecordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iconView: ImageView = itemView.findViewById(R.id.pointIcon)
        private val descriptionText: TextView = itemView.findViewById(R.id.pointDescription)
        private val pointsText: TextView = itemView.findViewById(R.id.pointValue)
        private val timeText: TextView = itemView.findViewById(R.id.itemTime)
        
        fun bind(record: PPointRecord) {
            val context = itemView.context
            
            // 设置描述
            descriptionText.text = record.description
            
            // 设置时间
            val createdAt = record.createdAt
            // A record without a creation time shows the fixed unknown-time text instead of a
            // blank.
            timeText.text = if (createdAt != null) {
                dateFormat.format(createdAt)
            } else {
                "未知时间"
            }
            
            // 设置图标和颜色
            when (record.type) {
                // Type 1 counts as income: points 5 shows as "+5" in incomeColor, with the income
                // icon tinted to match.
                1 -> { // 收入
                    iconView.setImageResource(R.drawable.income_icon)
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.incomeColor))
                    pointsText.text = "+${record.points}"
                    pointsText.setTextColor(ContextCompat.getColor(context, R.color.incomeColor))
                }
                // Type 2 is an expense: the stored value gets a minus prefix, so points 5 shows as
                // "-5" in expenseColor.
                2 -> { // 支出
                    iconView.setImageResource(R.drawable.expense_icon)
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.expenseColor))
                    pointsText.text = "-${record.points}"
                    pointsText.setTextColor(ContextCompat.getColor(context, R.color.expenseColor))
                }
                else -> { // 默认
                    // Any other type shows the bare number with the default icon and colors. Every
                    // branch sets the icon, tint, text and text color, so a recycled row never
                    // keeps another record's styling.
                    iconView.setImageResource(R.drawable.default_point_icon);
                    iconView.setColorFilter(ContextCompat.getColor(context, R.color.defaultIconColor))
                    pointsText.text = "${record.points}"
                    pointsText.setTextColor(ContextCompat.getColor(context, R.color.defaultPointsColor))
                }
            }
        }
    }
}
