/*
 * Room entity for table p_event, one row per event tied to a habit by habitId. Nullable columns
 * are read through computed properties that fall back to zero or empty values, so callers get
 * numbers without null checks. Equality and hashing use only id.
 */
package name.sydalia.habit.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.util.BaseEntity
import image.ImageItem
import name.sydalia.base.AppUtils
import app.time.DateFormatter
import java.io.Serializable
import java.util.Date

@Entity(tableName = "p_event")
class PEvent(@PrimaryKey(autoGenerate = true)
             @ColumnInfo(name = "id") var id: Long = 0,
             @ColumnInfo var habitId: Long? = 0,
             @ColumnInfo var createdAt: Date? = Date(),
             @ColumnInfo var checkDay: Date? = null,
             @ColumnInfo var status: Int? = 1,
             @ColumnInfo var amountList: String? = null,
             @ColumnInfo var note: String? = "",
             @ColumnInfo(name = "imgList") var imgList: String? = ""
) : Serializable, BaseEntity {

    override fun entityId(): String = id.toString()

    /**
     * Takes the segment after the last '|' in amountList; "2|3.5" gives "3.5", text with no '|'
     * gives itself, and null gives an empty string.
     */
    val amountOne: String
        get() = this.amountList?.split("|")?.last() ?: ""

    /**
     * An empty or unparseable amount becomes 0F, so "abc" reads as 0.
     */
    val amountOneValue: Float
        get() = this.amountOne.toFloatOrNull() ?: 0F

    val checkTimeStamp: Long
        get() = this.checkDay?.time ?: 0L

    val createTimeStamp: Long
        get() = this.createdAt?.time ?: 0L

    /**
     * Parses imgList with AppUtils.parseList and wraps each element's string form in an ImageItem.
     */
    val imagesSync: List<ImageItem>?
        get() = AppUtils.parseList(this.imgList).map { ImageItem(it.toString()) }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PEvent

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.toInt()
    }

    val isCheckEvent: Boolean
        get() = status !== null && status == Status.Check.check

    override fun toString(): String {
        // A missing checkDay or createdAt reads as the current time.
        return "PEvent(habitId=$habitId, checkDay=${DateFormatter.formatDateTimeOrNow(checkDay)}, " +
                "createAt: ${DateFormatter.formatDateTimeOrNow(createdAt)} " +
                "note=$note, status=$status)"
    }
}
