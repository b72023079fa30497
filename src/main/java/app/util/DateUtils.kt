/*
 * Formats dates as text and computes day and year boundaries in the device's default time zone
 * through Calendar. formatRelativeDay builds today, yesterday and the day before as start-to-end
 * ranges from getStartOfDay and getEndOfDay, then checks the date against each in turn. Most
 * format objects are shared fields reused across calls, while formatDateTime and formatRelativeDay
 * create a fresh formatter on each call.
 */
package app.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {

    /**
     * 24 h × 3,600,000 ms = 86,400,000, held as Int; callers widen it with toLong before
     * multiplying, so two days are computed in Long.
     */
    val ONE_DAY_MILLIS = 24 * 3600000

    val oneDayMillis: Long get() = ONE_DAY_MILLIS.toLong()

    /**
     * The quoted 'Z' prints a literal letter Z, not the zone offset that rfcFormat below prints.
     */
    private val simpleFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'Z'")
    private val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)
    private val dayFormat = SimpleDateFormat("yyyyMMdd")
    private val fileTimeFormat = SimpleDateFormat("yyyyMMdd-HHmmss")
    private val rfcFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US)
    private val dateTimeFormat = SimpleDateFormat("yyyyMMdd HH:mm:ss")

    // 将时间转换为yyyy-MM-dd HH:mm:ss格式
    fun formatDateTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(timeMillis))


    /**
     * Produces a 15-character stamp: eight date digits, a hyphen, then six time digits.
     */
    fun formatFileTime(date: Date): String {
        return fileTimeFormat.format(date)
    }

    /**
     * Any time of today, yesterday or the day before reads as that day's word; other dates as
     * yyyy-MM-dd text.
     */
    fun formatRelativeDay(date: Date): String {
        // 获取今天起始时间
        val todayStart: Date = getStartOfToday()
        // 获取今天结束时间
        val todayEnd: Date = getEndOfToday()

        // 获取昨天起始时间
        val yesterdayStart: Date =
            getStartOfDay(Date(Date().time - ONE_DAY_MILLIS.toLong()))
        // 获取昨天结束时间
        val yesterdayEnd: Date =
            getEndOfDay(Date(Date().time - ONE_DAY_MILLIS.toLong()))

        // 获取前天开始时间
        val dayBeforeYesterdayStart: Date =
            getStartOfDay(Date(Date().time - 2 * ONE_DAY_MILLIS.toLong()))
        // 获取前天结束时间
        val dayBeforeYesterdayEnd: Date =
            getEndOfDay(Date(Date().time - 2 * ONE_DAY_MILLIS.toLong()))

        // 设置日期时间格式
        val sdf = SimpleDateFormat("yyyy-MM-dd")

        // 判断日期时间所属的区间
        return when {
            // Both bounds are inclusive; anything after today's end bound, including future dates,
            // falls through to the yyyy-MM-dd text.
            date in todayStart..todayEnd -> { "今天" }
            date in yesterdayStart..yesterdayEnd -> { "昨天" }
            date in dayBeforeYesterdayStart..dayBeforeYesterdayEnd -> { "前天" }
            else -> {
                sdf.format(date)
            }
        }
    }

    // 获取今天起始时间
    fun getStartOfToday(): Date {
        // Calendar.getInstance() holds the current moment, so zeroing the four time fields leaves
        // midnight at the start of the current local day.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return Date(calendar.timeInMillis)
    }

    // 获取某一天开始时间
    fun getStartOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }

    // 获取今天结束时间
    fun getEndOfToday(): Date {
        val calendar = Calendar.getInstance()
        calendar.set(calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], 23, 59, 59)
        return calendar.time
    }

    // 获取某一天结束时间
    fun getEndOfDay(date: Date): Date {
        val calendar = Calendar.getInstance()
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        return calendar.time
    }

    /**
     * Keeps the current year and resets month, day and time to midnight on January 1.
     */
    fun getStartOfYear(): Date {
        val calendar = Calendar.getInstance()
        calendar[Calendar.MONTH] = Calendar.JANUARY
        calendar[Calendar.DATE] = 1
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time
    }
}
