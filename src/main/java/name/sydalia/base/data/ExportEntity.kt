package name.sydalia.base.data

/**
 * Serialized snapshot of preferences plus version and timestamps.
 */
open class ExportEntity {
    var mVersionCode: Int = 0

    //主要的 sp
    var mSpConfig: MutableMap<String, Any?> = linkedMapOf()

    //创建时间
    var mCreateTime: Long? = 0L

    //这个导出数据对应的备份 sp 更新时间
    var mUpdateTime: Long? = 0L
}
