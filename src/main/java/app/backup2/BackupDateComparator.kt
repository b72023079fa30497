/*
 * Orders BackupFileInfo by lastModified, newest first, for sorting backup listings.
 */
package app.backup2

/**
 * 用于按照修改时间排序的 Comparator
 */
class BackupDateComparator : java.util.Comparator<BackupFileInfo> {
    override fun compare(o1: BackupFileInfo, o2: BackupFileInfo): Int {
        // 按照修改时间降序排列（最新的在前）
        return o2.lastModified.compareTo(o1.lastModified)
    }
}
