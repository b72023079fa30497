/*
 * Room row for the habits table. An id of 0 lets Room generate the key on insert, and createdAt
 * defaults to construction time.
 */
package name.sydalia.habit.data.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "habits")
data class Habit(
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0,
    val name: String,
    val description: String = "",
    val createdAt: Date = Date(),
    val isCompleted: Boolean = false,
    val streakDays: Int = 0,
    val totalCompletions: Int = 0
)
