/*
 * Keeps one process-wide Room database holding the Habit table, with Date fields stored through
 * DateConverter. getDatabase builds it on first use under a lock and hands the same instance to
 * every later caller.
 */
package name.sydalia.habit.data.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import converter.DateConverter
import name.sydalia.habit.data.dao.HabitDao
import name.sydalia.habit.data.entity.Habit

@Database(entities = [Habit::class], version = 1, exportSchema = false)
@TypeConverters(DateConverter::class)
abstract class HabitDatabase : RoomDatabase() {

    abstract fun habitDao(): HabitDao

    companion object {
        /**
         * Volatile makes a write to INSTANCE from one thread visible to threads that read it
         * outside the lock.
         */
        @Volatile
        private var INSTANCE: HabitDatabase? = null

        fun getDatabase(context: Context): HabitDatabase {
            return INSTANCE ?: synchronized(this) {
                // A thread that waited on the lock finds the instance the first one built.
                INSTANCE?.let { return it }
                // Passing the application context keeps the long-lived singleton from holding on
                // to whichever activity or service called first.
                val instance = Room.databaseBuilder(
                    context.applicationContext,
                    HabitDatabase::class.java,
                    "habit_database"
                )
                    .build()
                INSTANCE = instance
                instance
            }
        }
    }
}
