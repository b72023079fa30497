/*
 * Keeps a rolling log in the "WebDavLog" preferences, keyed by millisecond timestamps. logWithType
 * builds "type:log" and passes it to saveEntry. saveEntry stores the entry under a free time key
 * and then calls trimOldEntries to cut the log back to its newest entries. dumpLogs reads the
 * stored entries back as one text line each.
 */
package name.sydalia.base.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logger.Logger
import name.sydalia.base.AppUtils
import name.sydalia.base.BackupSetting
import app.time.DateFormatter

class WebDavLogSetting : BackupSetting() {
    private val TAG = "LogSetting"

    override fun getPreferencesName(): String {
        return "WebDavLog"
    }

    fun logInfo(log: String) {
        logWithType(log, "info")
    }


    /**
     * Called on the main thread, the write is launched on Dispatchers.IO and this returns at once;
     * on any other thread it writes synchronously before returning.
     */
    fun logWithType(log: String, type: String) {
        if (AppUtils.isMainThread()) {
            GlobalScope.launch(Dispatchers.IO) {
                saveEntry(currentTimeString(), "$type:$log")
            }
        } else {
            saveEntry(currentTimeString(), "$type:$log")
        }
    }

    // Orders the timestamp keys newest first
    internal class ReverseKeyComparator : Comparator<Any> {
        override fun compare(o1: Any, o2: Any): Int {
            val k1 = o1 as String
            val k2 = o2 as String
            // Negating the parsed longs sorts descending, so "200" comes before "100"; a key that
            // is not a number throws NumberFormatException.
            return compareValues(-k1.toLong(), -k2.toLong())
        }
    }


    fun trimOldEntries() {
        val old = getSharedPreferences().all
        val size = old.toMap().keys.size
        Logger.tag(TAG).debug("size $size")
        old.toMap().keys.sortedWith(ReverseKeyComparator()).forEachIndexed { index, k ->
            if (index > 1000) {
                remove(k)
                Logger.tag(TAG).info("over 1000 remove this ${DateFormatter.formatDateTime(k.toLong())}")
            }
        }
    }

    fun dumpLogs(): String {
        val logs = StringBuilder()
        getSharedPreferences().all.toMap().run {
            // Keys are not sorted here; lines follow the reversed iteration order of the map
            // returned by all.
            keys.toList().reversed().forEach { k ->
                logs.append("${DateFormatter.formatDateTime(k.toLong())}:${get(k)}")
                logs.append("\n")
            }
            entries.forEach { }
        }
        return logs.toString()
    }


    private fun currentTimeString(): String {
        return System.currentTimeMillis().toString()
    }

    /**
     * Locked on this instance so two writers cannot both find the same free millisecond and
     * overwrite each other.
     */
    @Synchronized
    private fun saveEntry(key: String, value: String) {
        // The stored key is the time of this call, moved on to the next free millisecond so two
        // entries of one millisecond both stay; the passed key is appended to the value after a
        // colon instead.
        var time = System.currentTimeMillis()
        while (getSharedPreferences().contains(time.toString())) time++
        putString(time.toString(), "$value:$key")
        // Trimming runs after every write, reading and sorting all stored keys each time.
        trimOldEntries()
    }
}
