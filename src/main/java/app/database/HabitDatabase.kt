/*
 * Opens the Room database stored in PHabit.db, upgrades older files through a chain of migrations,
 * and fills a newly created file with sample habits, check-in events and wishes. getInstance
 * builds one HabitDatabase from the application context. Its init block builds the database once
 * and keeps the five DAOs it hands out, so every getter returns the same DAO object afterwards.
 * Seeding starts from Room's onCreate callback, writes through repository and DAO helpers on a
 * background coroutine, and then posts an initDb event on the main thread. Migrations that remove,
 * rename or retighten columns rebuild the table under a temporary name and copy the rows across.
 */
package app.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import event.EventCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Date
import logger.Logger
import name.sydalia.base.AppContext
import name.sydalia.habit.dao.AppDataBase
import name.sydalia.habit.dao.EventDao
import name.sydalia.habit.dao.HabitDao
import name.sydalia.habit.dao.PointRecordDao
import name.sydalia.habit.dao.UserPointsDao
import name.sydalia.habit.dao.WishListDao
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.PWishList
import name.sydalia.habit.entity.Status
import points.EventRepository
import points.HabitRepository
import points.WishDao

/**
 * Wraps the Room database and keeps its DAOs as fields. Get instances through getInstance, because
 * each construction runs buildDatabase again.
 */
class HabitDatabase(context: Context) {
    /**
     * Every migration logs under this tag.
     */
    private val logTag = "DbService"
    /**
     * Changing this file name makes Room create a fresh file, so onCreate fires and the sample
     * data is seeded again.
     */
    private val databaseName: String = "PHabit.db"
    /**
     * This field and the four below are assigned once in init and never reassigned.
     */
    private val habitDao: HabitDao
    private val eventDao:EventDao
    private val pointRecordDao: PointRecordDao
    private val wishListDao: WishListDao
    private val userPointsDao: UserPointsDao

    fun getEventDao(): EventDao {
        return this.eventDao
    }

    /**
     * Room runs the registered migrations in sequence from the file's stored version. For example,
     * a version 12 file goes through 12→13, then 13→14, then 14→15. If a needed step is not
     * registered and no fallback is configured, Room throws when it opens the database.
     */
    fun buildDatabase(context: Context): AppDataBase {
        return Room.databaseBuilder(context, AppDataBase::class.java, this.databaseName).
        addCallback(object : RoomDatabase.Callback() {
            // Room calls this only when it creates the database file, never after an upgrade, so
            // users who migrate do not get sample data.
            override fun onCreate(db: SupportSQLiteDatabase) {
                super.onCreate(db)
                seedDefaults(context)
            }

            // Only defers to the base callback, so nothing extra happens on each open.
            override fun onOpen(db: SupportSQLiteDatabase) {
                super.onOpen(db)
            }
        }).
        addMigrations(object: Migration(1, 2) { // 数据库版本之间的升级
            // SQLite requires a non-null default when it adds a NOT NULL column, so every existing
            // habit gets sortIndex 0.
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.tag(this@HabitDatabase.logTag).log("migrate: to 2 增加 sortIndex")
                // added sortIndex:added at P_Habit
                database.execSQL("ALTER TABLE `p_habit` ADD COLUMN " +
                        "`sortIndex` INTEGER NOT NULL DEFAULT 0")
            }
        }).
        addMigrations(object : Migration(2, 3) {
            // Renames isSomeTime to isFold by moving the old table aside, creating the new one,
            // copying and dropping. INSERT…SELECT matches columns by position, so each row's
            // isSomeTime value lands in isFold.
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.tag(this@HabitDatabase.logTag).log("migrate: to 3 更改字段名称")
                //updated field name  isSomeTime -> isFold
                database.execSQL("ALTER TABLE p_habit RENAME TO p_habit_temp")

                // 创建新表
                database.execSQL("CREATE TABLE p_habit (id INTEGER PRIMARY KEY NOT NULL, `createdAt` INTEGER, `title` TEXT, `desc` TEXT, `icon` TEXT," +
                        "`isArchives` INTEGER DEFAULT 0," +
                        "`isWriteNote` INTEGER DEFAULT 0," +
                        "`isFold` INTEGER DEFAULT 0, " +
                        "`countTarget` INTEGER NOT NULL  DEFAULT 1, " +
                        "`sortIndex` INTEGER NOT NULL  DEFAULT 0)")
                // 将老表的数据插入新表
                database.execSQL("INSERT INTO p_habit (id,createdAt,title,`desc`,icon,isArchives,isWriteNote,isFold,countTarget,sortIndex) " +
                        "SELECT id,createdAt,title,`desc`,icon,isArchives,isWriteNote,isSomeTime,countTarget,sortIndex FROM p_habit_temp"
                )

                // 删除老表
                database.execSQL("DROP TABLE p_habit_temp")
            }
        }).
        addMigrations(object: Migration(3, 4) { // 数据库版本之间的升级
            // Existing events get NULL in the new imgList column because no default is given.
            override fun migrate(database: SupportSQLiteDatabase) {
                //added img list
                Logger.tag(this@HabitDatabase.logTag).log("migrate: to 4 增加 sortIndex")
                database.execSQL("ALTER TABLE `p_event` ADD COLUMN " +
                        "`imgList` TEXT")
            }
        }).
        addMigrations(object : Migration(4, 5) {
            // For existing habits, customUnit and unitTitle become NULL and unitCount becomes 0.
            // The 9→10 step removes unitCount again.
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.tag(this@HabitDatabase.logTag).log("migrate: to 5 增加 自定义单位")
                // added custom unit
                database.execSQL("ALTER TABLE `p_habit` ADD" +
                        " COLUMN " +
                        "`customUnit`  INTEGER")
                // added unit count target value
                database.execSQL("ALTER TABLE `p_habit` ADD" +
                        " COLUMN " +
                        "`unitCount` INTEGER DEFAULT 0")
                // added unit title
                database.execSQL("ALTER TABLE `p_habit` ADD COLUMN " +
                        "`unitTitle` TEXT ")
            }
        }).
        addMigrations(object : Migration(5, 6) { // 数据库版本之间的升级
            // The 10→11 step removes this amount column from p_event again.
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.tag(this@HabitDatabase.logTag).log("migrate: to 6 事件增加 amount")
                // added amount
                database.execSQL("ALTER TABLE `p_event` ADD" +
                        " COLUMN " +
                        "`amount`  INTEGER")
            }
        }).
        addMigrations(object : Migration(6, 7) {
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.tag(this@HabitDatabase.logTag).log("migrate: to 7 事件增加 amountList")
                // amountList is a nullable TEXT column, so rows that existed before this step hold
                // NULL.
                database.execSQL("ALTER TABLE `p_event` ADD COLUMN " +
                        "`amountList` TEXT")
            }
        })
            .addMigrations(object : Migration(7,8){
                override fun migrate(database: SupportSQLiteDatabase) {
                    Logger.tag(this@HabitDatabase.logTag).log("migrate: to 8 事件增加 amountList")
                    // setDefaultValue is added as nullable here. The 14→15 rebuild turns it into
                    // NOT NULL and replaces NULLs with 0.
                    database.execSQL("ALTER TABLE `p_habit` ADD COLUMN " +
                            "`setDefaultValue` INTEGER")
                }

            })
            .addMigrations(object : Migration(8,9){
                override fun migrate(database: SupportSQLiteDatabase) {
                    Logger.tag(this@HabitDatabase.logTag).log("migrate: to 8 事件增加 amountList")
                    // Adds the nullable unitAmount column to p_habit. The later rebuilds carry it
                    // across unchanged.
                    database.execSQL("ALTER TABLE `p_habit` ADD COLUMN `unitAmount` TEXT")

                }
            })
            .addMigrations(object : Migration(9,10){
                // Drops unitCount and countTarget by rebuilding p_habit. The order is the reverse
                // of 2→3: the new table is built under the temporary name, the old table is
                // dropped, and the new one takes its name.
                override fun migrate(database: SupportSQLiteDatabase) {
                    Logger.tag(this@HabitDatabase.logTag).log("migrate: to 10 删除 unitCount 和 countTarget 字段")

                    // 在 SQLite 中删除字段需要创建新表并索引复制数据
                    // 创建新表，不包含 unitCount 和 countTarget 字段
                    database.execSQL("CREATE TABLE p_habit_temp (id INTEGER PRIMARY KEY NOT NULL, `createdAt` INTEGER, `title` TEXT, `desc` TEXT, `icon` TEXT," +
                            "`isArchives` INTEGER DEFAULT 0," +
                            "`isWriteNote` INTEGER DEFAULT 0," +
                            "`isFold` INTEGER DEFAULT 0, " +
                            "`customUnit` INTEGER , " +
                            "`unitTitle` TEXT, " +
                            "`sortIndex` INTEGER NOT NULL  DEFAULT 0, " +
                            "`setDefaultValue` INTEGER, " +
                            "`unitAmount` TEXT)")

                    // 将老表的数据插入新表
                    database.execSQL("INSERT INTO p_habit_temp (id,createdAt,title,`desc`,icon,isArchives,isWriteNote,isFold,customUnit,unitTitle,sortIndex,setDefaultValue,unitAmount) " +
                            "SELECT id,createdAt,title,`desc`,icon,isArchives,isWriteNote,isFold,customUnit,unitTitle,sortIndex,setDefaultValue,unitAmount FROM p_habit"
                    )

                    // 删除老表
                    database.execSQL("DROP TABLE p_habit")

                    // 重命名新表为原来表名
                    database.execSQL("ALTER TABLE p_habit_temp RENAME TO p_habit")
                }
            })
            .addMigrations(object : Migration(10,11){
                // Rebuilds p_event without amount, using the same create, copy, drop and rename
                // order as 9→10. The new id column is declared AUTOINCREMENT.
                override fun migrate(database: SupportSQLiteDatabase) {
                    Logger.tag(this@HabitDatabase.logTag).log("migrate: to 11 删除 p_event 表的 amount 字段")

                    // 在 SQLite 中删除字段需要创建新表并索引复制数据
                    // 创建新表，只包含需要保留的字段，不包含 amount 字段
                    database.execSQL("CREATE TABLE p_event_temp (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                            "`habitId` INTEGER, " +
                            "`createdAt` INTEGER, " +
                            "`checkDay` INTEGER, " +
                            "`status` INTEGER, " +
                            "`amountList` TEXT, " +
                            "`note` TEXT, " +
                            "`imgList` TEXT)")

                    // 将老表的数据插入新表（不包含 amount 字段的数据）
                    database.execSQL("INSERT INTO p_event_temp " +
                            "(id, habitId, createdAt, checkDay, status, amountList, note, imgList) " +
                            "SELECT id, habitId, createdAt, checkDay, status, amountList, note, imgList " +
                            "FROM p_event"
                    )

                    // 删除老表
                    database.execSQL("DROP TABLE p_event")

                    // 重命名新表为原来表名
                    database.execSQL("ALTER TABLE p_event_temp RENAME TO p_event")
                }
            })
            .addMigrations(object : Migration(11,12){
                // Adds a nullable extraInfo text column to p_habit.
                override fun migrate(database: SupportSQLiteDatabase) {
                    Logger.tag(this@HabitDatabase.logTag).log("migrate: to 12 事件增加 额外信息")
                    // added extra info
                    database.execSQL("ALTER TABLE `p_habit` ADD" +
                            " COLUMN " +
                            "`extraInfo` TEXT")
                }
            })
            .addMigrations(object : Migration(12,13){
            // Adds difficultyLevel to habits with a default of 1. It also creates the
            // point-record, wish-list and user-points tables and writes one starting p_user_points
            // row with userId 'default' and all three point totals at 0.
            override fun migrate(database: SupportSQLiteDatabase) {
                Logger.tag(this@HabitDatabase.logTag).log("migrate: to 13 增加积分兑换愿望模块")

                // 为习惯表添加困难等级字段
                database.execSQL("ALTER TABLE `p_habit` ADD " +
                        "COLUMN `difficultyLevel` INTEGER NOT NULL DEFAULT 1")

                // 创建积分记录表
                database.execSQL("CREATE TABLE `p_point_record` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`createdAt` INTEGER, " +
                        "`type` INTEGER NOT NULL DEFAULT 1, " +
                        "`points` INTEGER NOT NULL DEFAULT 0, " +
                        "`habitId` INTEGER, " +
                        "`wishId` INTEGER, " +
                        "`description` TEXT, " +
                        "`extraInfo` TEXT)")

                // 创建愿望清单表
                database.execSQL("CREATE TABLE `p_wish_list` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`createdAt` INTEGER, " +
                        "`title` TEXT, " +
                        "`description` TEXT, " +
                        "`requiredPoints` INTEGER NOT NULL DEFAULT 0, " +
                        "`status` INTEGER NOT NULL DEFAULT 1, " +
                        "`redeemedAt` INTEGER, " +
                        "`icon` TEXT, " +
                        "`sortIndex` INTEGER NOT NULL DEFAULT 0, " +
                        "`extraInfo` TEXT)")

                // 创建用户积分表
                database.execSQL("CREATE TABLE `p_user_points` (" +
                        "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                        "`createdAt` INTEGER, " +
                        "`updatedAt` INTEGER, " +
                        "`currentPoints` INTEGER NOT NULL DEFAULT 0, " +
                        "`totalEarnedPoints` INTEGER NOT NULL DEFAULT 0, " +
                        "`totalSpentPoints` INTEGER NOT NULL DEFAULT 0, " +
                        "`userId` TEXT, " +
                        "`extraInfo` TEXT)")

                // 初始化默认积分数据
                database.execSQL("INSERT INTO `p_user_points` (" +
                        "`userId`, `currentPoints`, `totalEarnedPoints`, `totalSpentPoints`, " +
                        "`createdAt`, `updatedAt`, `extraInfo`) VALUES (" +
                        "'default', 0, 0, 0, datetime('now'), datetime('now'), '')")
            }
        })
            .addMigrations(object : Migration(13,14){
                // The default of 1 turns points on for every existing habit.
                override fun migrate(database: SupportSQLiteDatabase) {
                    Logger.tag(this@HabitDatabase.logTag).log("migrate: to 14 增加积分开关字段")
                    database.execSQL("ALTER TABLE `p_habit` ADD COLUMN `enablePoints` INTEGER NOT NULL DEFAULT 1")
                }
            })
            .addMigrations(object : Migration(14,15){
                // Rebuilds p_habit so its flag and number columns become NOT NULL with defaults.
                // Several of these columns were added as nullable in earlier steps. For example,
                // customUnit came from 4→5 without a default, so older rows may hold NULL.
                override fun migrate(database: SupportSQLiteDatabase) {
                    Logger.tag(this@HabitDatabase.logTag).log("migrate: to 15 修正 p_habit NOT NULL 约束与默认值")
                    database.execSQL("CREATE TABLE p_habit_new (" +
                            "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                            " `createdAt` INTEGER," +
                            " `title` TEXT," +
                            " `desc` TEXT," +
                            " `icon` TEXT," +
                            " `isArchives` INTEGER NOT NULL DEFAULT 0," +
                            " `isWriteNote` INTEGER NOT NULL DEFAULT 0," +
                            " `isFold` INTEGER NOT NULL DEFAULT 0," +
                            " `customUnit` INTEGER NOT NULL DEFAULT 0," +
                            " `setDefaultValue` INTEGER NOT NULL DEFAULT 0," +
                            " `unitAmount` TEXT," +
                            " `unitTitle` TEXT," +
                            " `sortIndex` INTEGER NOT NULL DEFAULT 0," +
                            " `extraInfo` TEXT," +
                            " `difficultyLevel` INTEGER NOT NULL DEFAULT 1," +
                            " `enablePoints` INTEGER NOT NULL DEFAULT 1)")
                    // COALESCE turns leftover NULLs into the new defaults during the copy. Without
                    // it the NOT NULL constraints would reject the copy. For example, a habit with
                    // customUnit NULL and enablePoints NULL is stored as 0 and 1.
                    database.execSQL("INSERT INTO p_habit_new (" +
                            "id, createdAt, title, `desc`, icon, isArchives, isWriteNote, isFold, customUnit, setDefaultValue, unitAmount, unitTitle, sortIndex, extraInfo, difficultyLevel, enablePoints) " +
                            "SELECT id, createdAt, title, `desc`, icon, COALESCE(isArchives, 0), COALESCE(isWriteNote, 0), COALESCE(isFold, 0), COALESCE(customUnit, 0), COALESCE(setDefaultValue, 0), unitAmount, unitTitle, COALESCE(sortIndex, 0), extraInfo, COALESCE(difficultyLevel, 1), COALESCE(enablePoints, 1) FROM p_habit")
                    // The old table has to be dropped before the rename, because p_habit_new
                    // cannot take the name while p_habit still exists.
                    database.execSQL("DROP TABLE p_habit")
                    database.execSQL("ALTER TABLE p_habit_new RENAME TO p_habit")
                }
            })
            .build()
    }

     /**
      * Builds three habits with difficulty levels 1, 2 and 3, a check-in event for each habit, and
      * two wishes. It writes them in that order so that the events can point at the new habit ids.
      */
     private fun seedDefaults(context: Context) {
         // A plain habit with notes enabled and points turned on. h2 and h3 follow the same shape
         // with higher difficulty levels.
         val h1 = PHabit().apply {
             title = "每天喝8杯水"
             createdAt = Date()
             isWriteNote = true
             isFold = false
             difficultyLevel = 1
             enablePoints = true

         }
         val h2 = PHabit().apply {
             title = "阅读30分钟"
             createdAt = Date()
             isWriteNote = true
             isFold = false
             difficultyLevel = 2
             enablePoints = true

         }
         val h3 = PHabit().apply {
             title = "运动锻炼45分钟"
             createdAt = Date()
             isWriteNote = true
             isFold = false
             difficultyLevel = 3
             enablePoints = true

         }
         // The repositories are created fresh here rather than taken from this instance's DAO
         // fields.
         val hr = HabitRepository()
         val er = EventRepository()
         // The inserts run on the IO dispatcher in a GlobalScope coroutine. The callback itself
         // returns at once, and the writes finish later with no owner that could cancel them.
         GlobalScope.launch(Dispatchers.IO) {
             // Storing the returned id on each habit lets the events below refer to the generated
             // row. Without it, habitId would carry whatever id a new PHabit starts with.
             h1.id = hr.insertHabit(h1)
             h2.id = hr.insertHabit(h2)
             h3.id = hr.insertHabit(h3)

             // Records today's check-in for the first habit with a note, marked as checked.
             er.insertEvent(
                 PEvent().apply {
                     habitId = h1.id
                     checkDay = Date()
                     note = "今天喝了8杯水，感觉精神状态很好！"
                     status = Status.Check.check
                 }
             )
             // The second sample habit also gets a checked event for today.
             er.insertEvent(
                 PEvent().apply {
                     habitId = h2.id
                     checkDay = Date()
                     note = "阅读了《习惯的力量》30分钟，很有收获"
                     status = Status.Check.check
                 }
             )
             // The third event uses unCheck, so the sample data shows both check-in states.
             er.insertEvent(
                 PEvent().apply {
                     habitId = h3.id
                     checkDay = Date()
                     note = "今天时间不够，明天一定要完成！"
                     status = Status.Check.unCheck
                 }
             )

             // Wishes are written through WishDao, not through this class's wishListDao field.
             val wishDao = WishDao()
             val wish1 = PWishList().apply {
                 title = "买一杯喜欢的咖啡"
                 description = "奖励自己一杯精品咖啡，享受美好时光"
                 // A cheap wish at 15 points. wish2 needs 100, so the sample list shows a small
                 // and a large reward.
                 requiredPoints = 15
                 icon = "☕"
                 status = 1
                 // The sortIndex values 1 and 3 set the display order of the two wishes, with a
                 // gap between them.
                 sortIndex = 1
                 createdAt = Date()
             }
             val wish2 = PWishList().apply {
                 title = "购买心仪的电子设备"
                 description = "为自己添置一件期待已久的电子产品"
                 requiredPoints = 100
                 icon = "📱"
                 status = 1
                 sortIndex = 3
                 createdAt = Date()
             }
             // Both wishes are inserted after the habit and event writes, inside the same
             // coroutine.
             wishDao.insertWish(wish1)
             wishDao.insertWish(wish2)
             // The event is posted only after every insert has returned and on the main
             // dispatcher, so listeners can reload and see the seeded rows.
             GlobalScope.launch(Dispatchers.Main) {
                 EventCenter.post("name.sydalia.action.initDb")
             }
         }
     }

    fun getHabitDao(): HabitDao {
        return this.habitDao
    }

    /**
     * Kotlin runs init when the object is constructed, so the database is built, and the DAO
     * fields filled, before any getter can be called.
     */
    init {
        // Room opens the file lazily, so migrations and onCreate run on the first real access, not
        // here.
        val db =  buildDatabase(context)
        this.habitDao = db.contentDao()
        this.eventDao = db.eventDao()
        this.pointRecordDao = db.pointRecordDao()
        this.wishListDao = db.wishListDao()
        this.userPointsDao = db.userPointsDao()
    }

    fun getPointRecordDao(): PointRecordDao {
        return this.pointRecordDao
    }

    fun getUserPointsDao(): UserPointsDao {
        return this.userPointsDao
    }

    fun getWishListDao(): WishListDao {
        return this.wishListDao
    }

    /**
     * Holds the single HabitDatabase built by getInstance.
     */
    companion object {
        @Volatile
        private var instance: HabitDatabase? = null

        /**
         * Uses double-checked locking. The outer check avoids taking the lock once the instance
         * exists, and the inner check stops two threads that both saw null from each building a
         * database.
         */
        fun getInstance(): HabitDatabase {
            if (instance == null) {
                synchronized(HabitDatabase::class) {
                    if (instance == null) {
                        instance = HabitDatabase(AppContext.getInstance())
                    }
                }
            }
            // By this point either this thread or another thread holding the lock has set the
            // instance.
            return instance!!
        }
    }
}
