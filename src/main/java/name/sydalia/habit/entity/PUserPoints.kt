/*
 * Room entity for table p_user_points that keeps a running balance together with lifetime earned
 * and spent totals. addPoints and spendPoints each change the balance and the matching total in
 * one step and stamp updatedAt. As long as only these two methods change the counts, currentPoints
 * equals totalEarnedPoints minus totalSpentPoints. Equality and hashing use id alone.
 */
package name.sydalia.habit.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.util.BaseEntity
import java.io.Serializable
import java.util.Date

@Entity(tableName = "p_user_points")
class PUserPoints(@PrimaryKey(autoGenerate = true)
                  @ColumnInfo(name = "id") var id: Long = 0,
                  @ColumnInfo var createdAt: Date? = Date(),
                  @ColumnInfo var updatedAt: Date? = Date(),
                  @ColumnInfo var currentPoints: Int = 0,      // 当前积分
                  @ColumnInfo var totalEarnedPoints: Int = 0,  // 累计获得的积分
                  @ColumnInfo var totalSpentPoints: Int = 0,   // 累计消费的积分
                  @ColumnInfo var userId: String? = "default", // 用户ID
                  @ColumnInfo var extraInfo: String? = ""
) : Serializable, BaseEntity {

    override fun entityId(): String = id.toString()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PUserPoints

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.toInt()
    }

    /**
     * 增加积分
     */
    fun addPoints(points: Int) {
        // Zero or negative amounts are ignored, leaving every count and updatedAt unchanged.
        if (points > 0) {
            currentPoints += points
            totalEarnedPoints += points
            updatedAt = Date()
        }
    }

    /**
     * 消费积分
     */
    fun spendPoints(points: Int): Boolean {
        // Non-positive amounts and amounts above the balance return false with nothing changed;
        // with 10 points, spending 10 succeeds and leaves 0, while spending 11 fails.
        if (points > 0 && currentPoints >= points) {
            currentPoints -= points
            totalSpentPoints += points
            updatedAt = Date()
            return true
        }
        return false
    }

    /**
     * 检查是否有足够的积分
     */
    fun hasEnoughPoints(points: Int): Boolean {
        // Compares only against currentPoints, so spendPoints(points) succeeds exactly when this
        // is true and points is positive.
        return currentPoints >= points
    }

    /**
     * 获取积分使用率
     */
    fun getPointsUsageRate(): Double {
        // Divides spent by earned, so 30 spent of 120 earned gives 0.25; with nothing earned it
        // returns 0.0 instead of dividing by zero.
        return if (totalEarnedPoints > 0) {
            totalSpentPoints.toDouble() / totalEarnedPoints.toDouble()
        } else {
            0.0
        }
    }

    override fun toString(): String {
        return "PUserPoints(id=$id, currentPoints=$currentPoints, totalEarnedPoints=$totalEarnedPoints, totalSpentPoints=$totalSpentPoints)"
    }
}
