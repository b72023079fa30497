/*
 * Contract for applying a sync change to a list or to preferences. Both methods default to doing
 * nothing, so implementers override only what they need.
 */
package name.sydalia.base.entity

import android.content.SharedPreferences
import java.io.Serializable

/**
 * 用于数据同步
 */
interface ISync: Serializable{
    /**
     * Marker type for list elements.
     */
    interface ISyncEntity

    /**
     * 同步集合元素
     * @param originListEntity 原始集合
     */
    fun syncList(originListEntity: MutableList<ISyncEntity>) {
        return
    }

    /**
     * 同步SharedPrefernce
     */
    fun syncPref(preferences: SharedPreferences, originPrefMap: MutableMap<String, Any?>) {
        return
    }
}
