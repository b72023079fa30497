/*
 * Shows a read-only AlertDialog with one PEvent's details for its PHabit: check day, operation
 * time, note, completion, and for value-type habits the first recorded amount with its unit.
 * showRecordDetail fills the inflated record_detail layout, and formatAmount builds the amount
 * text. The two date formatters are created once and shared by every call.
 */
package statistics

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.text.SimpleDateFormat
import java.util.Locale
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Status
import name.sydalia.habit.R

object HabitRecordDialog {
    
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
    
    fun showRecordDetail(context: Context, habit: PHabit, record: PEvent) {
        val view = LayoutInflater.from(context).inflate(R.layout.record_detail, null)
        
        val dateText = view.findViewById<TextView>(R.id.recordCheckDay)
        val timeText = view.findViewById<TextView>(R.id.recordCreatedAt)
        val noteText = view.findViewById<TextView>(R.id.recordNote)
        val statusText = view.findViewById<TextView>(R.id.recordStatus)
        val valueText = view.findViewById<TextView>(R.id.recordValue)
        
        // A record without a checkDay shows its createdAt date instead.
        val checkDate = record.checkDay ?: record.createdAt
        dateText.text = "打卡日期：${dateFormat.format(checkDate)}"
        timeText.text = "操作时间：${dateTimeFormat.format(record.createdAt)}"
        
        val note = record.note ?: ""
        noteText.text = "日志：${if (note.isNotEmpty()) note else "没有"}"
        
        val status = record.status
        // Only Status.Check.check counts as done; a null or any other status shows as not done.
        val isChecked = status != null && status == (Status.Check.check)
        statusText.text = "是否完成：${if (isChecked) "完成" else "未完成"}"
        
        if (habit.isValueType) {
            valueText.visibility = View.VISIBLE
            valueText.text = "数值：${formatAmount(habit, record)}"
        } else {
            // Non-value habits hide the amount row entirely rather than leaving a blank line.
            valueText.visibility = View.GONE
        }
        
        // The positive button has a null listener, so it only dismisses the dialog.
        AlertDialog.Builder(context)
            .setTitle("记录详情")
            .setView(view)
            .setPositiveButton("知道了", null)
            .show()
    }
    
    private fun formatAmount(habit: PHabit, record: PEvent): String {
        val unitTitle = habit.unitTitle ?: ""
        val amount = if (record.amountList.isNullOrEmpty()) {
            "0"
        } else {
            // amountList is pipe-separated and only the first entry is shown: "3.14|1" gives 3.1,
            // "|5" gives 0, and text that fails to parse, such as "abc", is shown as written.
            val amountList = (record.amountList ?: "").split("|")
            if (amountList.isNotEmpty() && amountList[0].isNotEmpty()) {
                try {
                    val amountValue = amountList[0].toDouble()
                    // Whole values drop the decimals, so 2.0 becomes 2; other values keep one
                    // decimal, so 2.5 stays 2.5. String.format uses the default locale, so the
                    // decimal mark can be a comma.
                    if (amountValue == amountValue.toInt().toDouble()) {
                        amountValue.toInt().toString()
                    } else {
                        String.format("%.1f", amountValue)
                    }
                } catch (e: NumberFormatException) {
                    amountList[0]
                }
            } else {
                "0"
            }
        }
        // The unit follows the amount after a space and is left out when unitTitle is empty.
        return if (unitTitle.isNotEmpty()) "$amount $unitTitle" else amount
    }
}
