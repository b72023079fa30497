/*
 * Room entity for p_habit rows that also carries two kinds of data Room does not store. mapEvent
 * holds events keyed by a day value and feeds the progress and check-status queries.
 * weekStatusArray holds per-weekday counts changed by the check methods. Other helpers derive a
 * default amount, points and display strings from the stored fields.
 */
package name.sydalia.habit.entity

import android.util.SparseIntArray
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.time.DateFormatter
import app.util.BaseEntity
import java.io.Serializable
import java.util.Date

@Entity(tableName = "p_habit")
class PHabit : Serializable, BaseEntity {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var id: Long = 0

    @ColumnInfo
    var createdAt: Date? = Date()

    @ColumnInfo
    var title: String? = ""

    @ColumnInfo
    var desc: String? = ""

    @ColumnInfo
    var icon: String? = ""

    @ColumnInfo
    var isArchives = false

    @ColumnInfo
    var isWriteNote = false

    @ColumnInfo(name = "isFold")
    var isFold = false

    /**
     * This Kotlin property is stored in the column named customUnit, so SQL and migrations must
     * use that name.
     */
    @ColumnInfo(name = "customUnit")
    var isValueType = false

    @ColumnInfo
    var setDefaultValue = false

    @ColumnInfo
    var unitAmount: String? = ""

    /**
     * 单位
     */
    @ColumnInfo
    var unitTitle: String? = ""

    /**
     * Ignored by Room, so it is empty after loading until a caller fills it.
     */
    @Ignore
    var mapEvent: Map<Long, MutableList<PEvent>> = LinkedHashMap()

    /**
     * This array is neither stored by Room nor serialized, and it stays null until assigned; while
     * it is null, the check and clear methods store nothing.
     */
    @Ignore
    @Transient // no serialized
    var weekStatusArray: SparseIntArray? = null

    @ColumnInfo
    var sortIndex = 0

    // 扩展数据字段，用于存储额外的信息
    @ColumnInfo
    var extraInfo: String? = ""

    // 难度系数，1-5，数值越高表示难度越大
    @ColumnInfo
    var difficultyLevel: Int = 1

    // 是否启用积分
    @ColumnInfo
    var enablePoints: Boolean = true

    constructor()

    constructor(
        id: Long = 0,
        createdAt: Date? = Date(),
        title: String? = "",
        desc: String? = "",
        icon: String? = "",
        isArchives: Boolean = false,
        isWriteNote: Boolean = false,
        isFold: Boolean = false,
        isValueType: Boolean = false,
        setDefaultValue: Boolean = false,
        unitAmount: String? = "",
        unitTitle: String? = "",
        sortIndex: Int = 0,
        extraInfo: String? = "",
        difficultyLevel: Int = 1,
        enablePoints: Boolean = true,
        mapEvent: Map<Long, MutableList<PEvent>> = LinkedHashMap()
    ) {
        this.id = id
        this.createdAt = createdAt
        this.title = title
        this.desc = desc
        this.icon = icon
        this.isArchives = isArchives
        this.isWriteNote = isWriteNote
        this.isFold = isFold
        this.isValueType = isValueType
        this.setDefaultValue = setDefaultValue
        this.unitAmount = unitAmount
        this.unitTitle = unitTitle
        this.sortIndex = sortIndex
        this.extraInfo = extraInfo
        this.difficultyLevel = difficultyLevel
        this.enablePoints = enablePoints
        this.mapEvent = mapEvent
    }


    /**
     * Builds one block per entry, with the key formatted as a date-time, in the map's iteration
     * order.
     */
    private val mapString: String
        get() {
            val builder = StringBuilder()
            for ((key, value) in mapEvent) {
                builder.append(DateFormatter.formatDateTime(key) + " >> " + value)
                builder.append("\n\n")
            }
            return builder.toString()
        }

    override fun toString(): String {
        return "PHabit(createdAt=${DateFormatter.formatDateTimeOrNow(createdAt!!)}\n" +
                "title=${title}\n" +
                "  sortIndex is ${sortIndex} \n" +
                " isArchives=${isArchives}" +
                " \n isWriteNote=${isWriteNote}" +
                " \n\n" +
                "mapEvent=${mapString})"
    }

    /**
     * Equality and hashCode use only id, so two unsaved instances, both with id 0, count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PHabit

        return id == other.id
    }

    override fun hashCode(): Int {
        // Long.toInt keeps only the low 32 bits, so different ids can share a hash code, and this
        // stays consistent with equals.
        return id.toInt()
    }

    /**
     * 打卡，该天的打卡计数加一
     *
     * @param checkDay 选中的日期
     */
    fun checkDayEvent(checkDay: Date) {
        val weekStart: Date = DateFormatter.weekStart
        // The offset from the week start is divided with integer division, so any remainder is
        // dropped and the result is used as the array key.
        val dayOfWeek = ((checkDay.time - weekStart.time) / DateFormatter.millisPerDay).toInt()
        var current = weekStatusArray?.get(dayOfWeek)
        if (current == null) {
            current = 0;
        }
        weekStatusArray?.put(dayOfWeek, current + 1)
    }

    /**
     * 清除某天的打卡记录
     */
    fun clearCheckDay(checkDay: Date) {

        val weekStart: Date = DateFormatter.weekStart
        val dayOfWeek = ((checkDay.time - weekStart.time) / DateFormatter.millisPerDay).toInt()
        weekStatusArray?.put(dayOfWeek, 0)
    }

    /**
     * 删除某一天的打卡
     */
    fun uncheckEvent(checkDay: Date) {
        val weekStart: Date = DateFormatter.weekStart
        val dayOfWeek = ((checkDay.time - weekStart.time) / DateFormatter.millisPerDay).toInt()
        // Because of the safe call, current is null only when the array itself is null, and then
        // put is skipped as well.
        var current = weekStatusArray?.get(dayOfWeek)
        if (current == null) {
            current = 0;
        }
        weekStatusArray?.put(dayOfWeek, current - 1)
    }


    /**
     * 获取进度
     */
    fun getCheckProgress(checkDay: Long, countPerDay: Int): Float {
        // Lookup needs the exact key used when filling mapEvent. A day with no entry gives 0.
        val es: List<PEvent>? = mapEvent[checkDay]
        var ret = 0F
        if (es != null) {
            val listC: MutableList<PEvent> = ArrayList()
            for (e in es) {
                if (e.isCheckEvent) {
                    listC.add(e)
                }
            }
            val curCount: Int = listC.size
            // With 3 check events and countPerDay 2, the result is 1.5, capped to 1 below. With
            // countPerDay 0, the result is 1 if any check exists and NaN if none.
            ret = curCount.toFloat() / countPerDay
        }

        return if (ret > 1) 1f else ret
    }

    /**
     * 在 checkDay 这一天是否完成打卡
     */
    fun isCheckDay(checkDay: Long): Boolean {
        // True only when the day's list holds at least one event with isCheckEvent. A missing key
        // gives false.
        val es: List<PEvent>? = mapEvent[checkDay]
        var listC: MutableList<PEvent>?

        if (es != null) {
            listC = ArrayList()
            for (e in es) {
                if (e.isCheckEvent) {
                    listC.add(e)
                }
            }
        } else {
            listC = null
        }
        val size: Int = listC?.size ?: 0
        return size > 0
    }

    override fun entityId(): String {
        return id.toString()
    }

    /**
     * 获取第一个数字，作为备注的默认值
     */
    val amountOne: String
        get() {
            var ret = ""
            // unitAmount holds values separated by "|", and the first of them is taken.
            val ls: List<String>? = unitAmount?.split("|")
            ls?.let {
                val first: String? = it.firstOrNull()
                if (first != null) {
                    ret = first
                }
            }
            return ret
        }

    /**
     * 获取第一个数字，作为备注的默认值
     *
     * @return 数字
     */
    fun getAmountOneValue(): Float {
        var ret = 0F
        val ls: List<String>? = unitAmount?.split("|")
        val s = ls?.firstOrNull() ?: ""

        // "2.5|4" gives 2.5. A first piece that is not numeric, or a null unitAmount, leaves 0.
        s.toFloatOrNull()?.let {
            ret = it
        }
        return ret
    }

    /**
     * 获取难度描述
     *
     * @return 难度描述字符串
     */
    fun getDifficultyDescription(): String {
        // Levels 1 to 5 get their own labels, and any other value falls to the else label.
        return when (difficultyLevel) {
            1 -> "简单"
            2 -> "较易"
            3 -> "中等"
            4 -> "较难"
            5 -> "困难"
            else -> "未知"
        }
    }

    /**
     * 获取打卡积分
     *
     * @return 积分数值
     */
    fun getPointsForCheckIn(): Int {
        // With points on, level 3 gives 3. Out-of-range levels are clamped first, so 0 gives 1 and
        // 9 gives 5.
        if (!enablePoints) return 0
        // 基础积分为1，难度系数每增加1，积分增加1
        return (difficultyLevel - 1).coerceIn(0, 4) + 1
    }

    /**
     * 获取单位标题（如果需要显示）
     *
     * @return 单位标题
     */
    fun getUnitTitleString(): String {
        // Returns the unit title only when it is a value type with a default value and a non-empty
        // title. Otherwise it returns an empty string.
        return if (isValueType && setDefaultValue && !unitTitle.isNullOrEmpty()) unitTitle!! else ""
    }
}
