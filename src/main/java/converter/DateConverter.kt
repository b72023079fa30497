package converter

import android.database.Cursor
import androidx.room.TypeConverter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stores a [Date] as its epoch milliseconds.
 */
class DateConverter {
    /**
     * Null maps to null in both directions.
     */
    @TypeConverter
    fun toDate(timestamp: Long?): Date? = timestamp?.let { Date(it) }

    @TypeConverter
    fun toTimestamp(date: Date?): Long? = date?.time

    companion object {
        /**
         * Reads a date column as epoch milliseconds. SQL that fills a column with datetime('now')
         * leaves text like "2026-12-13 08:30:05" (UTC) there, which is read as that time.
         */
        @JvmStatic
        fun readTimestamp(cursor: Cursor, index: Int): Long? = when (cursor.getType(index)) {
            Cursor.FIELD_TYPE_NULL -> null
            // Locale.US and UTC keep the parse the same on every device. Text in another pattern
            // throws ParseException.
            Cursor.FIELD_TYPE_STRING -> SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .apply { timeZone = TimeZone.getTimeZone("UTC") }
                .parse(cursor.getString(index))?.time
            else -> cursor.getLong(index)
        }
    }
}
