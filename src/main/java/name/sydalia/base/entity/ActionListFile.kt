/*
 * Result whose payload starts as an empty list of BackupFile entries.
 */
package name.sydalia.base.entity

import app.util.BackupFile

class ActionListFile: AbsResult<List<BackupFile>>() {
    init {
        mData = emptyList()
    }

    fun isEmpty() = mData!!.isEmpty()
}
