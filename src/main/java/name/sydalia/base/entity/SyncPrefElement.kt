/*
 * Copies one preference into a map of preference values. The value is read under key as the
 * declared ParamType, after ISync's own syncPref has run. A key that is missing from the
 * preferences is written with the type's default: false, "", -1f, -1 or -1L.
 */
package name.sydalia.base.entity

import android.content.SharedPreferences
import logger.Logger

class SyncPrefElement(var key: String, var type: ParamType = ParamType.String) : ISync {
    private val TAG = "SyncPrefElement"
    /**
     * A stored value of a different type than the one asked for makes the SharedPreferences getter
     * throw ClassCastException.
     */
    private fun getNewValue(sharedPreferences: SharedPreferences, prefKey: String, type: ParamType): Any? {
        return when (type) {
            ParamType.Boolean -> {
                sharedPreferences.getBoolean(prefKey, false)
            }
            ParamType.String -> {
                sharedPreferences.getString(prefKey, "")
            }
            ParamType.Float -> {
                sharedPreferences.getFloat(prefKey, -1f)
            }
            ParamType.Int -> {
                sharedPreferences.getInt(prefKey, -1)
            }
            ParamType.Long -> {
                sharedPreferences.getLong(prefKey, -1)
            }
        }

    }


    override fun syncPref(preferences: SharedPreferences, originPrefMap: MutableMap<String, Any?>) {
        super.syncPref(preferences, originPrefMap)
        val newValue = getNewValue(preferences, prefKey = key, type = type)
        // Only the String branch can yield null; a null result removes key from the map instead of
        // storing null.
        if (newValue != null) {
            originPrefMap[key] = newValue
            Logger.tag(TAG).debug("更新 $key  -> $newValue")
        }
        if (newValue == null) {
            originPrefMap.remove(key)
        }
    }


}
