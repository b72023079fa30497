package name.sydalia.habit

import android.os.Looper
import android.view.View
import kotlinx.coroutines.runBlocking
import app.database.HabitDatabase
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, 50 ms of its clock at a time, until the condition holds or about 20 s have passed. */
fun settle(until: () -> Boolean = { false }) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (until()) return
        Thread.sleep(50)
    }
}

/** Drops the database singleton, so that a test and any late work of the one before meet no shared database. */
fun forgetDatabase() {
    HabitDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** Waits until the new database holds its three seeded habits, so that no list loads from a half-seeded one. */
fun awaitSeed() = settle { runBlocking { HabitDatabase.getInstance().getHabitDao().queryAllSuspend(false) }.size == 3 }

/** Clicks whichever of the buttons is shown, as a sheet shows either its stacked or its side-by-side pair. */
fun clickShown(view: View, vararg ids: Int) = ids.map { view.findViewById<View>(it) }.first { it.isShown }.performClick()
