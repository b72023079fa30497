/*
 * Applies a batch of entities to a caller-owned mutable list, either deleting matches or replacing
 * them in place and appending new ones. Matching relies on each entity's equals.
 */
package name.sydalia.base.entity

import android.content.SharedPreferences

/**
 * 同步集合元素
 */
class SyncListElement(
    var mList: List<ISync.ISyncEntity>,
    private val mActionType: ActionType
) : ISync {
    enum class ActionType {
        /** 删除*/
        Delete,
        /** 更新或者添加（不存在则添加，存在则更新）*/
        UpdateOrAdd
    }

    override fun syncList(originListEntity: MutableList<ISync.ISyncEntity>) {
        super.syncList(originListEntity)
        for (entity in mList) {
            if (originListEntity.contains(entity)) {
                // The first match is removed and, for UpdateOrAdd, reinserted at the same index so
                // order is kept. For example, [A,B,C] updated with B' equal to B gives [A,B',C].
                val index = originListEntity.indexOf(entity)
                originListEntity.removeAt(index)
                if (mActionType == ActionType.UpdateOrAdd) {
                    originListEntity.add(index, entity)
                }
            } else {
                // Unmatched entities are appended only for UpdateOrAdd, while Delete ignores them.
                if (mActionType == ActionType.UpdateOrAdd) {
                    originListEntity.add(entity)
                }
            }
        }
    }

    override fun syncPref(
        preferences: SharedPreferences,
        originPrefMap: MutableMap<String, Any?>
    ) {
        // Preferences are left untouched.
        super.syncPref(preferences, originPrefMap)
    }

}
