/*
 * Room entity for table p_point_record. Each row logs points earned or spent: type holds a
 * PointType constant, and habitId or wishId points at the related item. Equality and hashing go by
 * id alone, so two unsaved records that both have the default id 0 compare equal.
 */
package name.sydalia.habit.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.util.BaseEntity
import java.io.Serializable
import java.util.Date

@Entity(tableName = "p_point_record")
class PPointRecord(@PrimaryKey(autoGenerate = true)
                   @ColumnInfo(name = "id") var id: Long = 0,
                   @ColumnInfo var createdAt: Date? = Date(),
                   @ColumnInfo var type: Int = PointType.EARN,
                   @ColumnInfo var points: Int = 0,
                   @ColumnInfo var habitId: Long? = null,  // 如果是获得积分，关联的习惯ID
                   @ColumnInfo var wishId: Long? = null,   // 如果是消费积分，关联的心愿ID
                   @ColumnInfo var description: String? = "",
                   @ColumnInfo var extraInfo: String? = ""
) : Serializable, BaseEntity {

    // 积分类型
    object PointType {
        const val EARN = 1           // 获得积分
        const val SPEND = 2          // 消费积分
    }

    override fun entityId(): String = id.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PPointRecord

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.toInt()
    }

    /**
     * Any type other than EARN or SPEND makes both this flag and isSpendRecord false.
     */
    val isEarnRecord: Boolean
        get() = type == PointType.EARN

    val isSpendRecord: Boolean
        get() = type == PointType.SPEND

    override fun toString(): String {
        return "PPointRecord(id=$id, type=$type, points=$points, habitId=$habitId, wishId=$wishId, description=$description)"
    }
}
