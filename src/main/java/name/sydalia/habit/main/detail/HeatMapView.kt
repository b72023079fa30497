package name.sydalia.habit.main.detail

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import java.util.Calendar

/**
 * The current year as a grid of 12dp day cells, one column a week (WEEK_OF_YEAR) and one row a
 * weekday, 2dp apart after 20dp of padding; the checked days are filled.
 */
class HeatMapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val padding = 20 * density
    private val cellSize = 12 * density
    private val cellGap = 2 * density
    private val emptyPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#E0E0E0") }
    private val checkedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#2E7D32") }
    private var checkDates: Set<Long> = emptySet()

    /** The checked days, each as the millis of its local midnight. */
    fun setCheckDates(dates: Set<Long>) {
        checkDates = dates
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 54 columns cover any year: a leap year starting on a Saturday spans 54 Sunday-first
        // weeks.
        val width = padding * 2 + WEEKS * (cellSize + cellGap)
        // Seven rows, one per weekday; the measure specs are ignored, so the view always takes
        // this size.
        val height = padding * 2 + 7 * (cellSize + cellGap)
        setMeasuredDimension(width.toInt(), height.toInt())
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Only the year is taken from today; clear() zeroes the time, so each day sits at local
        // midnight, matching checkDates.
        val day = Calendar.getInstance()
        val year = day.get(Calendar.YEAR)
        day.clear()
        day.set(year, Calendar.JANUARY, 1)
        while (day.get(Calendar.YEAR) == year) {
            // WEEK_OF_YEAR follows the locale's first day of the week and its minimal days, so the
            // columns vary by locale.
            val week = day.get(Calendar.WEEK_OF_YEAR)
            // Days of the last week that belong to next year's week 1 stay in the last column.
            val column = if (day.get(Calendar.MONTH) == Calendar.DECEMBER && week == 1) WEEKS - 1 else week - 1
            // DAY_OF_WEEK is 1 for Sunday, so Sunday is always the top row.
            val row = day.get(Calendar.DAY_OF_WEEK) - 1
            val left = padding + column * (cellSize + cellGap)
            val top = padding + row * (cellSize + cellGap)
            // An exact millis match: a date stored at any time other than local midnight never
            // shows as checked.
            val paint = if (day.timeInMillis in checkDates) checkedPaint else emptyPaint
            canvas.drawRect(left, top, left + cellSize, top + cellSize, paint)
            // Adding calendar days keeps midnight across daylight-saving changes.
            day.add(Calendar.DAY_OF_MONTH, 1)
        }
    }

    private companion object {
        const val WEEKS = 54
    }
}
