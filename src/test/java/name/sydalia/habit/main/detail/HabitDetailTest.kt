package name.sydalia.habit.main.detail

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.HabitDatabase
import kotlinx.coroutines.runBlocking
import name.sydalia.habit.R
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Status
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import points.EventRepository
import points.HabitRepository
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HabitDetailTest {
    @After
    fun tearDown() {
        HabitDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun settle(until: () -> Boolean) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (until()) return
            Thread.sleep(50)
        }
    }

    @Test
    fun checkHabitDetailShowsItsCountAndRecordsAfterTwoCheckIns() {
        val habit = PHabit().apply { title = "Walk"; createdAt = Date() }
        runBlocking {
            habit.id = HabitRepository().insertHabit(habit)
            listOf(0L, 1L).forEach { daysAgo ->
                EventRepository().insertEvent(PEvent().apply {
                    habitId = habit.id
                    checkDay = Date(System.currentTimeMillis() - daysAgo * 86_400_000L)
                    status = Status.Check.check
                })
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), HabitDetailActivity::class.java).putExtra("entity", habit)
        val activity = Robolectric.buildActivity(HabitDetailActivity::class.java, intent).setup().get()
        val records = { activity.findViewById<RecyclerView>(R.id.rcv_event).adapter?.itemCount ?: 0 }
        settle { records() == 2 }
        assertEquals(2, records())
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_total_days).text.toString())
    }
}
