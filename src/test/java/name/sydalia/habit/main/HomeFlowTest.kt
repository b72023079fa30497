package name.sydalia.habit.main

import android.os.Looper
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.database.HabitDatabase
import name.sydalia.habit.R
import name.sydalia.habit.activity.MainDispatchActivity
import name.sydalia.habit.activity.UserAgreementActivity
import name.sydalia.habit.main.home.HomeFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFlowTest {
    @After
    fun tearDown() {
        HabitDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private fun settle(until: () -> Boolean = { false }) {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (until()) return
            Thread.sleep(50)
        }
    }

    private fun HomeFragment.habitTitles(): List<String> = viewModel.dataList.value.orEmpty().map { it.title.orEmpty() }

    @Test
    fun firstStartAgreesAndShowsTheSeededHabits() {
        val dispatch = Robolectric.buildActivity(MainDispatchActivity::class.java).setup().get()
        val agreement = Robolectric.buildActivity(UserAgreementActivity::class.java, shadowOf(dispatch).nextStartedActivity).setup().get()
        agreement.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        agreement.findViewById<View>(R.id.btn_continue).performClick()
        val again = Robolectric.buildActivity(MainDispatchActivity::class.java, shadowOf(agreement).nextStartedActivity).setup().get()
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(again).nextStartedActivity).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val list = home.requireView().findViewById<RecyclerView>(R.id.rv_list)
        settle { home.habitTitles().size == 3 }
        assertEquals(3, home.habitTitles().size)
        assertEquals(true, (list.adapter?.itemCount ?: 0) >= 3)
    }
}
