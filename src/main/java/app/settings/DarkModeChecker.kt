/*
 * Keeps a daily dark-theme window as two "HH:MM" strings and declares the dark-theme keys with
 * their types. isDarkTime turns both ends into minutes past midnight and tests a given minute
 * against them. applyNightMode feeds it the current clock and sets AppCompat's default night mode;
 * applySavedNightMode does this only once a start time is stored. The companion helper reads the
 * system night flag instead.
 */
package app.settings

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate
import java.util.Calendar
import name.sydalia.base.BackupSetting
import name.sydalia.base.entity.ParamType

class DarkModeChecker : BackupSetting() {

    companion object {
        /**
         * 便捷工具函数：判断当前系统是否处于深色模式
         */
        fun isDarkModeActive(context: Context): Boolean {
            val currentConfig = context.resources.configuration.uiMode
            // uiMode packs several fields together. The mask keeps only the night bits, so the
            // other mode bits cannot affect the comparison.
            return (currentConfig and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
        }
    }

    override fun getPreferenceEntries(): List<Pair<String, ParamType>> {
        val entries = mutableListOf<Pair<String, ParamType>>()

        entries.add(
            Pair(
                "auto_dark",
                ParamType.Boolean
            )
        )

        entries.add(
            Pair(
                "isDarkMode",
                ParamType.Boolean
            )
        )

        entries.add(
            Pair(
                "isDarkFunFirstRun",
                ParamType.Boolean
            )
        )

        entries.add(
            Pair(
                "auto_dark_follow_system",
                ParamType.Boolean
            )
        )

        entries.add(
            Pair(
                "keyDarkThemeStart",
                ParamType.String
            )
        )

        entries.add(
            Pair(
                "keyDarkThemeEnd",
                ParamType.String
            )
        )

        entries.add(
            Pair(
                "auto_dark_execute",
                ParamType.Boolean
            )
        )

        entries.add(
            Pair(
                "keyManualThemeTime",
                ParamType.Long
            )
        )

        entries.add(
            Pair(
                "auto_light_execute",
                ParamType.Boolean
            )
        )

        return entries
    }

    /**
     * When unset, the values fall back to 20:00 and 06:00, a window that crosses midnight.
     */
    var darkThemeStart: String
        get() = getString("keyDarkThemeStart", "20:00")
        set(value) {
            putString("keyDarkThemeStart", value)
        }
    var darkThemeEnd: String
        get() = getString("keyDarkThemeEnd", "06:00")
        set(value) {
            putString("keyDarkThemeEnd", value)
        }

    fun getStartTime(): String = darkThemeStart

    fun setStartTime(time: String) { darkThemeStart = time }

    fun getEndTime(): String = darkThemeEnd

    fun setEndTime(time: String) { darkThemeEnd = time }

    /** Whether the minute of the day falls in the dark range; a range past midnight wraps round. */
    fun isDarkTime(minuteOfDay: Int): Boolean {
        // Needs "H:MM" form. A missing colon throws IndexOutOfBoundsException, and non-digits
        // throw NumberFormatException.
        fun minutes(time: String) = time.split(":").let { it[0].toInt() * 60 + it[1].toInt() }
        val start = minutes(darkThemeStart)
        val end = minutes(darkThemeEnd)
        // With 20:00 to 06:00, start is 1200 and end is 360, so the wrapping branch applies. 23:30
        // (1410) and 05:59 (359) are dark, while 12:00 (720) is not. The end minute itself counts
        // as light, and equal start and end give an empty range that is never dark.
        return if (start <= end) minuteOfDay in start until end else minuteOfDay >= start || minuteOfDay < end
    }

    /** Applies the range at start, once the user has saved one. */
    fun applySavedNightMode() {
        if (getString("keyDarkThemeStart", "").isNotEmpty()) applyNightMode()
    }

    /** Puts the app in dark or light mode by the saved range and the time now. */
    fun applyNightMode() {
        val now = Calendar.getInstance()
        // Calendar.getInstance uses the device's default time zone, so the minute of day is local
        // time.
        val dark = isDarkTime(now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE))
        AppCompatDelegate.setDefaultNightMode(if (dark) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO)
    }
}
