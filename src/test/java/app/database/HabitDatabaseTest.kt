package app.database

import android.database.sqlite.SQLiteDatabase
import habit.points.PointsService
import habit.points.WishRepository
import name.sydalia.habit.entity.PWishList
import kotlinx.coroutines.runBlocking
import name.sydalia.base.AppContext
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import points.EventRepository
import points.HabitRepository
import points.UserPointsRepository
import points.WishDao
import app.util.DateUtils
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HabitDatabaseTest {
    @Before
    fun setUp() {
        AppContext.sAppContext = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // Each test gets its own app data, so the singleton must not outlive it.
        HabitDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun <T> waitFor(read: suspend () -> T, done: (T) -> Boolean): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val value = runBlocking { read() }
            if (done(value) || System.currentTimeMillis() > end) return value
            Thread.sleep(50)
        }
    }

    @Test
    fun freshInstallIsSeeded() {
        val habits = waitFor({ HabitRepository().getAllHabits() }) { it.size == 3 }
        assertEquals(3, habits.size)
        val events = waitFor({ habits.flatMap { EventRepository().queryHabitEvents(it) } }) { it.size == 3 }
        assertEquals(3, events.size)
        assertEquals(listOf("☕", "📱"), waitFor({ WishDao().getAllWishes() }) { it.size == 2 }.map { it.icon })
    }

    @Test
    fun olderDatabaseMigratesAndKeepsItsRows() {
        val file = RuntimeEnvironment.getApplication().getDatabasePath("PHabit.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            // The tables as version 14 left them.
            db.execSQL("CREATE TABLE p_habit (id INTEGER PRIMARY KEY NOT NULL, `createdAt` INTEGER, `title` TEXT, `desc` TEXT, `icon` TEXT, `isArchives` INTEGER DEFAULT 0, `isWriteNote` INTEGER DEFAULT 0, `isFold` INTEGER DEFAULT 0, `customUnit` INTEGER , `unitTitle` TEXT, `sortIndex` INTEGER NOT NULL  DEFAULT 0, `setDefaultValue` INTEGER, `unitAmount` TEXT, `extraInfo` TEXT, `difficultyLevel` INTEGER NOT NULL DEFAULT 1, `enablePoints` INTEGER NOT NULL DEFAULT 1)")
            db.execSQL("CREATE TABLE p_event (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `habitId` INTEGER, `createdAt` INTEGER, `checkDay` INTEGER, `status` INTEGER, `amountList` TEXT, `note` TEXT, `imgList` TEXT)")
            db.execSQL("CREATE TABLE `p_point_record` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `type` INTEGER NOT NULL DEFAULT 1, `points` INTEGER NOT NULL DEFAULT 0, `habitId` INTEGER, `wishId` INTEGER, `description` TEXT, `extraInfo` TEXT)")
            db.execSQL("CREATE TABLE `p_wish_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `title` TEXT, `description` TEXT, `requiredPoints` INTEGER NOT NULL DEFAULT 0, `status` INTEGER NOT NULL DEFAULT 1, `redeemedAt` INTEGER, `icon` TEXT, `sortIndex` INTEGER NOT NULL DEFAULT 0, `extraInfo` TEXT)")
            db.execSQL("CREATE TABLE `p_user_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `createdAt` INTEGER, `updatedAt` INTEGER, `currentPoints` INTEGER NOT NULL DEFAULT 0, `totalEarnedPoints` INTEGER NOT NULL DEFAULT 0, `totalSpentPoints` INTEGER NOT NULL DEFAULT 0, `userId` TEXT, `extraInfo` TEXT)")
            db.execSQL("INSERT INTO p_habit (id, createdAt, title, isFold, customUnit, setDefaultValue) VALUES (7, 1700000000000, 'Old habit', NULL, NULL, NULL)")
            db.execSQL("INSERT INTO p_user_points (userId, currentPoints, totalEarnedPoints, totalSpentPoints, createdAt, updatedAt) VALUES ('default', 5, 5, 0, datetime('now'), datetime('now'))")
            db.version = 14
        }
        val habit = runBlocking { HabitRepository().getHabit(7) }
        assertEquals("Old habit", habit.title)
        assertEquals(false, habit.isFold)
        val points = runBlocking { UserPointsRepository().queryDefaultUserPoints() }!!
        assertEquals(5, points.currentPoints)
        // A date written by datetime('now') reads back as today, not as 1970.
        assertEquals(true, points.createdAt!!.time >= DateUtils.getStartOfToday().time - 86_400_000L)
    }

    @Test
    fun checkInPointsAndEventsRoundTrip() = runBlocking {
        val habits = HabitRepository()
        val habit = PHabit().apply { title = "Run"; difficultyLevel = 3 }
        habit.id = habits.insertHabit(habit)
        val event = PEvent(habitId = habit.id, checkDay = Date(), status = Status.Check.check)
        event.id = EventRepository().insertEvent(event)
        val today = EventRepository().queryCheckDayEvents(DateUtils.getStartOfToday(), DateUtils.getEndOfToday())
        assertNotNull(today.find { it.id == event.id })

        val service = PointsService.getInstance()
        assertEquals(3, service.addPointsRecord(habit, "default"))
        assertEquals(3, UserPointsRepository().getCurrentPoints())
        assertEquals(3, service.updatePointsRecord(habit, "default"))
        assertEquals(0, UserPointsRepository().getCurrentPoints())
    }

    @Test
    fun wishesRoundTripAndTheFreeLimitHolds() = runBlocking {
        val repository = WishRepository.peekInstance()
        waitFor({ repository.loadAllWishes() }) { it.size == 2 }
        // The two seeded wishes are pending; a third is accepted, a fourth is over the free limit.
        assertEquals(WishRepository.WishResult.Accepted, repository.consumePoints("Book", "a novel", 30, "📚"))
        val book = repository.loadAllWishes().single { it.title == "Book" }
        assertEquals(30, book.requiredPoints)
        assertEquals(WishRepository.WishResult.ExceedWishLimit(3, 3), repository.consumePoints("Bike", "", 50, "🚲"))
        book.requiredPoints = 40
        assertEquals(true, repository.updateWish(book))
        assertEquals(40, repository.loadAllWishes().single { it.title == "Book" }.requiredPoints)
        assertEquals(true, repository.deleteWish(book.id))
        assertEquals(2, repository.loadAllWishes().size)
        // Redeeming spends the points: too few is refused, enough marks the wish redeemed.
        val coffee = repository.loadAllWishes().single { it.icon == "☕" }
        assertEquals(WishRepository.RedeemResult.InsufficientPoints(0, 15), repository.redeemWish(coffee.id))
        val habit = PHabit().apply { title = "Hard"; difficultyLevel = 5 }
        habit.id = HabitRepository().insertHabit(habit)
        repeat(3) { PointsService.getInstance().addPointsRecord(habit, "default") }
        assertEquals(WishRepository.RedeemResult.Redeemed, repository.redeemWish(coffee.id))
        assertEquals(0, UserPointsRepository().getCurrentPoints())
        assertEquals(PWishList.WishStatus.REDEEMED, repository.loadAllWishes().single { it.id == coffee.id }.status)
    }
}
