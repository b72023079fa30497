/*
 * Room entity for a wish redeemed with points; its status starts pending and the mark methods move
 * it to redeemed or cancelled.
 */
package name.sydalia.habit.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.util.BaseEntity
import java.io.Serializable
import java.util.Date

/**
 * Rows are stored in table p_wish_list; createdAt defaults to the moment the object is built.
 */
@Entity(tableName = "p_wish_list")
data class PWishList(
    // 唯一 ID
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0,

    // 创建时间
    @ColumnInfo()
    var createdAt: Date? = Date(),

    // 心愿标题
    @ColumnInfo()
    var title: String? = "",

    // 心愿描述
    @ColumnInfo()
    var description: String? = "",

    // 所需分值
    @ColumnInfo()
    var requiredPoints: Int = 0,

    // 状态
    @ColumnInfo()
    var status: Int = WishStatus.PENDING,

    // 兑换时间
    @ColumnInfo()
    var redeemedAt: Date? = null,

    // 图标
    @ColumnInfo()
    var icon: String? = "",

    // 排序索引
    @ColumnInfo()
    var sortIndex: Int = 0,

    // 额外信息
    @ColumnInfo()
    var extraInfo: String? = ""

) : Serializable, BaseEntity {
    /**
     * Returns the key as text; it reads "0" until Room assigns an id on insert.
     */
    override fun entityId(): String {
        return id.toString()
    }

    /**
     * 检查心愿是否待兑换
     */
    fun isPending(): Boolean {
        return status == WishStatus.PENDING
    }

    /**
     * 检查心愿是否已兑换
     */
    fun isRedeemed(): Boolean {
        return status == WishStatus.REDEEMED
    }

    /**
     * 检查心愿是否已取消
     */
    fun isCancelled(): Boolean {
        return status == WishStatus.CANCELLED
    }

    /**
     * 标记心愿为已兑换状态
     */
    fun markAsRedeemed() {
        // Sets the redemption time together with the status; markAsCancelled changes only the
        // status.
        status = WishStatus.REDEEMED
        redeemedAt = Date()
    }

    /**
     * 标记心愿为已取消状态
     */
    fun markAsCancelled() {
        status = WishStatus.CANCELLED
    }

    /**
     * 心愿状态常量
     */
    object WishStatus {
        /**
         * Stored as plain ints in the status column; a new wish defaults to PENDING (1).
         */
        const val PENDING = 1    // 待兑换
        const val REDEEMED = 2   // 已兑换
        const val CANCELLED = 3  // 已取消
    }
}
