/*
 * Wraps one private SharedPreferences file for single reads and writes and for bulk export and
 * import. Subclasses name the file and list each key with its type in getPreferenceEntries.
 * getAllPreferences reads those keys into a map, and putAll writes a map back, choosing the put by
 * each value's runtime type. Objects are stored as JSON through a Gson with a custom Date adapter.
 */
package name.sydalia.base

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import logger.Logger
import name.sydalia.base.adapter.GsonLocalDateAdapter
import name.sydalia.base.entity.ParamType
import java.util.Date

open class BackupSetting {

    /**
     * This is read during construction, so an instance can only be made after AppContext.onCreate
     * has set the context.
     */
    private val context: Context = AppContext.sAppContext
    private val mPreferences: SharedPreferences

    private val gson: Gson = GsonBuilder()
        .registerTypeAdapter(
            Date::class.java,
            GsonLocalDateAdapter())
        .create()



    init {
        // This calls the open getPreferencesName from the constructor, so an override runs before
        // the subclass's own fields are initialised and must not depend on them.
        mPreferences = context.getSharedPreferences(getPreferencesName(), Context.MODE_PRIVATE)
    }

    open fun getPreferencesName(): String {
        // This default is the file name that Android's default shared preferences use for this
        // package.
        return context.packageName + "_preferences"
    }


    fun getEditor(): SharedPreferences.Editor {
        return mPreferences.edit()
    }

    fun getSharedPreferences(): SharedPreferences {
        return mPreferences
    }

    /**
     * It is empty by default, so getAllPreferences returns an empty map unless a subclass lists
     * keys.
     */
    open fun getPreferenceEntries(): List<Pair<String, ParamType>> {
        return mutableListOf()
    }

    fun getGson(): Gson {
        return gson
    }




    fun putBoolean(key: String, value: Boolean) {
        // Each put commits synchronously on the calling thread, and commit's success flag is
        // ignored.
        getEditor().putBoolean(key, value).commit()
    }

    fun putFloat(key: String, value: Float) {
        getEditor().putFloat(key, value).commit()
    }

    fun putInt(key: String, value: Int) {
        getEditor().putInt(key, value).commit()
    }

    fun putLong(key: String, value: Long) {
        getEditor().putLong(key, value).commit()
    }

    fun putString(key: String, content: String) {
        getEditor().putString(key, content).commit()
    }

    fun putObject(key: String, value: Any?) {
        getEditor().putString(key, gson.toJson(value)).commit()
    }

    fun remove(key: String) {
        getEditor().remove(key).commit()
    }


    fun getAllPreferences(): Map<String, Any> {
        val result: MutableMap<String, Any> = mutableMapOf()
        for (entry in getPreferenceEntries()) {
            try {
                // A key that is absent from the file still appears here with getValue's default,
                // so an absent Int key reads as -1. Keys whose read throws are skipped.
                result[entry.first] = getValue(entry.first, entry.second)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return result
    }

    fun getValue(key: String, type: ParamType): Any {
        try {
            return when (type) {
                // Absent keys give "", -1 or false, so they cannot be told apart from keys that
                // really hold those values.
                ParamType.String -> mPreferences.getString(key, "")!!
                ParamType.Int -> mPreferences.getInt(key, -1)
                ParamType.Long -> mPreferences.getLong(key,-1)
                ParamType.Float -> mPreferences.getFloat(key,-1f)
                ParamType.Boolean -> mPreferences.getBoolean(key,false)
            }
        } catch (e: Exception) {
            Logger
                .tag("DebugBckup")
                .error("key is $key")
            // A read failure, such as a key stored under another type, is thrown on, so
            // getAllPreferences leaves that key out.
            throw e
        }
    }

    fun putAll(map: Map<*, *>) {
        for (entry in map) {
            // Values of other types, such as lists or maps, are skipped. A non-String key throws
            // ClassCastException and a null key throws NullPointerException, which stops the
            // import with the earlier keys already committed.
            if (entry.value is String) {
                putString((entry.key as String?)!!, (entry.value as String?)!!)
            } else if (entry.value is Int) {
                putInt((entry.key as String?)!!, (entry.value as Int))
            } else if (entry.value is Boolean) {
                putBoolean((entry.key as String?)!!, (entry.value as Boolean?)!!)
            } else if (entry.value is Long || entry.value is Double) {
                if (entry.value is Double) {
                    // JSON gives every number as a Double: it is stored under the type the key is
                    // declared with, a Long when undeclared.
                    val key = (entry.key as String?)!!
                    val number = entry.value as Double
                    when (getPreferenceEntries().firstOrNull { it.first == key }?.second) {
                        // For example, 3.0 under an Int key is stored as 3, and 1.7 is truncated
                        // to 1.
                        ParamType.Int -> putInt(key, number.toInt())
                        ParamType.Float -> putFloat(key, number.toFloat())
                        else -> putLong(key, number.toLong())
                    }
                } else {
                    putLong((entry.key as String?)!!, entry.value as Long)
                }
            } else if (entry.value is Float) {
                putFloat((entry.key as String?)!!, entry.value as Float)
            }
        }
    }

    fun getBoolean(key: String, value: Boolean): Boolean{
        return mPreferences.getBoolean(key,value)
    }


    fun getString(key: String, default: String): String {
        return mPreferences.getString(key, default)!!
    }

    fun getLong(key: String, defaultValue: Long): Long {
        return mPreferences.getLong(key,defaultValue)
    }

}
