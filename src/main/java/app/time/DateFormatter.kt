package app.time

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The date texts of the app, each in one fixed pattern. A new formatter is made for every call, so
 * calls from any thread are safe.
 */
object DateFormatter {
    /**
     * 86,400,000 ms. Days with a daylight-saving change are an hour shorter or longer than this.
     */
    const val millisPerDay: Long = 24 * 60 * 60 * 1000L

    /** Monday 00:00 of the current week. */
    val weekStart: Date
        /**
         * JvmName avoids a JVM clash between this getter and the getWeekStart() function.
         */
        @JvmName("weekStartDate") get() = getWeekStart()

    /**
     * Uses the default time zone and locale at call time.
     */
    private fun format(pattern: String, date: Date): String = SimpleDateFormat(pattern, Locale.getDefault()).format(date)

    /** 20261213: the date part of backup archive names. */
    fun formatCompactDate(date: Date): String = format("yyyyMMdd", date)

    /** 2026-12-13 */
    fun formatDateOnly(date: Date): String = format("yyyy-MM-dd", date)

    fun formatDateOnly(timeMillis: Long): String = formatDateOnly(Date(timeMillis))

    /** 2026-12-13 08:30:05 */
    fun formatDateTime(timeMillis: Long): String = format("yyyy-MM-dd HH:mm:ss", Date(timeMillis))

    /** As formatDateTime, with the current time for a missing date. */
    fun formatDateTimeOrNow(date: Date?): String = format("yyyy-MM-dd HH:mm:ss", date ?: Date())

    /** 12-13 08:30 */
    fun formatMonthDayMinute(date: Date): String = format("MM-dd HH:mm", date)

    /** 2026/12/13 */
    fun formatSlashDate(timeMillis: Long): String = format("yyyy/MM/dd", Date(timeMillis))

    /** 2026/12/13 08:30 */
    fun formatSlashDateMinute(date: Date): String = format("yyyy/MM/dd HH:mm", date)

    /** 2026/12/13 08:30:05 */
    fun formatSlashDateTime(date: Date): String = format("yyyy/MM/dd HH:mm:ss", date)

    /** Monday 00:00 of the current week. */
    fun getWeekStart(): Date {
        val calendar = Calendar.getInstance()
        // Set before moving to Monday. Otherwise, in a locale whose week starts on Sunday, a
        // Sunday would jump to the following Monday instead of six days back.
        calendar.firstDayOfWeek = Calendar.MONDAY
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        // HOUR_OF_DAY rather than HOUR, so the result is midnight whether it is morning or
        // afternoon.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar.time
    }
}
