/*
 * Formats a nullable Date as year-month-day hour:minute text in the default locale, or returns an
 * empty string for null.
 */
package adapter

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Date?.formatDateTime():String{
    if (this== null) return ""
    return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(this)
}
