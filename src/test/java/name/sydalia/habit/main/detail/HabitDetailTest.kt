/*
 * Drives the habit detail screen under Robolectric against a real database that is wiped before
 * and after each test. openDetail stores a habit and its check-ins through the repositories, then
 * starts HabitDetailActivity with the habit as the "entity" extra. Each test then acts through
 * menu items, dialogs and sheets, and waits with settle until the database or the views show the
 * result. Menu actions need the detail fragment's view to exist first, so several tests wait on
 * the container fragment before selecting an item. Dialogs are confirmed by pressing the positive
 * button of the latest shown dialog.
 */
package name.sydalia.habit.main.detail

import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.preference.Preference
import name.sydalia.habit.activity.HabitListActivity
import name.sydalia.habit.activity.SettingCommonActivity
import name.sydalia.habit.main.home.HomeFragment
import android.content.DialogInterface
import android.os.Bundle
import com.google.gson.Gson
import name.sydalia.base.widget.switchbutton.SwitchButton
import name.sydalia.habit.entity.PHabitExtraConfig
import android.widget.EditText
import name.sydalia.habit.main.add.FootprintSheetDialog
import android.view.View
import name.sydalia.base.sheet.SheetTipFragment
import java.text.SimpleDateFormat
import java.util.Locale
import app.dialog.CustomAlertDialog
import backup.TabConstants
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.database.HabitDatabase
import kotlinx.coroutines.runBlocking
import name.sydalia.habit.R
import name.sydalia.habit.forgetDatabase
import name.sydalia.habit.clickShown
import name.sydalia.habit.settle
import name.sydalia.habit.pickMarchFifth
import name.sydalia.habit.entity.PEvent
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.Status
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import com.github.mikephil.charting.charts.LineChart
import org.robolectric.shadows.ShadowToast
import java.util.Calendar
import android.app.DatePickerDialog
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import points.EventRepository
import points.HabitRepository
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HabitDetailTest {
    @Before
    fun setUp() = forgetDatabase()

    @After
    fun tearDown() {
        forgetDatabase()
    }

    /** Opens the detail of a new habit checked in on the last days, one amount a day, and once with no day when undatedAmount is given. */
    private fun openDetail(habit: PHabit, amounts: List<String>, undatedAmount: String? = null): HabitDetailActivity {
        runBlocking {
            // The id returned by the insert is written back onto the habit, so the events below
            // point at it and the intent extra carries it.
            habit.id = HabitRepository().insertHabit(habit)
            (amounts + listOfNotNull(undatedAmount)).forEachIndexed { daysAgo, amount ->
                EventRepository().insertEvent(PEvent().apply {
                    habitId = habit.id
                    // Index i of amounts is dated i days back from now, 86,400,000 ms being one
                    // day. The undated amount sits at index amounts.size and so gets a null day.
                    // With amounts 5 and 7 and undated 6, 5 falls on today, 7 on yesterday, and 6
                    // has no day.
                    checkDay = if (daysAgo < amounts.size) Date(System.currentTimeMillis() - daysAgo * 86_400_000L) else null
                    status = Status.Check.check
                    amountList = amount
                })
            }
        }
        val intent = Intent(RuntimeEnvironment.getApplication(), HabitDetailActivity::class.java).putExtra("entity", habit)
        // setup() takes the activity through create, start and resume, so its views exist when
        // this returns.
        return Robolectric.buildActivity(HabitDetailActivity::class.java, intent).setup().get()
    }

    /**
     * Titles of the habits the repository loads for the main tab, read from the database rather
     * than from any screen.
     */
    private fun mainTitles() = runBlocking { HabitRepository().loadHabits(TabConstants.MAIN) }.map { it.title }

    /**
     * Assumes the latest dialog is a CustomAlertDialog; any other dialog makes the cast throw.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    /** Opens the detail of a new habit "Swim" and archives it from its menu, as a user confirms it. */
    private fun openAndArchiveSwim(): HabitDetailActivity {
        val activity = openDetail(PHabit().apply { title = "Swim"; createdAt = Date() }, listOf(""))
        // Menu actions are sent only once the detail fragment in the container has a view.
        settle { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_archive))
        confirm()
        return activity
    }

    @Test
    fun archiveMovesTheHabitOutOfTheMainListAndDeleteRemovesIt() {
        val activity = openAndArchiveSwim()
        settle { "Swim" !in mainTitles() }
        assertEquals(false, "Swim" in mainTitles())
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_delete))
        confirm()
        // Both flag values of queryAllSuspend are read, so the title must be gone from either set
        // and not just moved between them.
        val stored = { runBlocking { HabitDatabase.getInstance().getHabitDao().let { it.queryAllSuspend(false) + it.queryAllSuspend(true) } }.map { it.title } }
        settle { "Swim" !in stored() }
        assertEquals(false, "Swim" in stored())
        // Deleting also closes the detail screen.
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun archivedHabitIsListedFromTheSettingsAndUnarchivedFromItsDetail() {
        val activity = openAndArchiveSwim()
        val archiveTitle = { activity.toolbar.menu.findItem(R.id.action_archive).title.toString() }
        // Waits for both effects of archiving: the habit leaves the main list, and the same menu
        // item now offers to unarchive.
        settle { "Swim" !in mainTitles() && archiveTitle() == "取消归档" }
        assertEquals("取消归档", archiveTitle())
        val settings = Robolectric.buildActivity(SettingCommonActivity::class.java).setup().get()
        settings.fragment!!.findPreference<Preference>("archivedHabits")!!.performClick()
        // Clicking the preference only records the started intent; building an activity from that
        // intent is what opens the archived list.
        val list = Robolectric.buildActivity(HabitListActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val home = list.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        val listed = { home.viewModel.dataList.value.orEmpty().map { it.title } }
        settle { listed() == listOf("Swim") }
        assertEquals(listOf("Swim"), listed())
        // Without a measure and layout pass the list binds no rows, so no view holder could be
        // found.
        val rows = home.requireView().findViewById<RecyclerView>(R.id.rv_list).apply { measure(0, 0); layout(0, 0, 1080, 2000) }
        // The test takes adapter position 1 as the Swim row and clicks it to open that habit's
        // detail.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val detail = Robolectric.buildActivity(HabitDetailActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        settle { detail.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        // Unarchiving is followed by no confirm step here, unlike archiving.
        detail.onOptionsItemSelected(RoboMenuItem(R.id.action_archive))
        // The archived list on the still-open list screen must empty out as the habit returns to
        // the main list.
        settle { "Swim" in mainTitles() && listed().isEmpty() }
        assertEquals(true, "Swim" in mainTitles())
        assertEquals(emptyList<String>(), listed())
    }

    @Test
    fun exportSharesACsvWhoseRowsCarryTheHabitTitle() {
        // FileProvider keeps the folders of the first app it served; each test's app has folders of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        val activity = openDetail(PHabit().apply { title = "Yoga"; createdAt = Date() }, listOf("", ""))
        // Waits until both stored records are listed, so the export sees them.
        settle { (activity.findViewById<RecyclerView>(R.id.rcv_event)?.adapter?.itemCount ?: 0) == 2 }
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_export))
        var chooser: Intent? = null
        // The chooser intent is kept as soon as the export starts it, since the export may finish
        // after this line.
        settle { shadowOf(activity).nextStartedActivity?.also { chooser = it } != null }
        // The chooser wraps the share intent in EXTRA_INTENT, and the CSV's content URI is that
        // inner intent's EXTRA_STREAM.
        val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The first line is dropped as a header, leaving one row per record.
        val rows = activity.contentResolver.openInputStream(shared)!!.bufferedReader().readLines().drop(1)
        assertEquals(2, rows.size)
        // The second comma-separated field of every row must be the title in double quotes.
        assertEquals(true, rows.all { it.split(",")[1] == "\"Yoga\"" })
    }

    @Test
    fun backDatedRecordLandsOnItsDate() {
        val habit = PHabit().apply { title = "Read"; createdAt = Date() }
        // No check-ins are stored, so the only record afterward is the back-dated one.
        val activity = openDetail(habit, emptyList())
        settle { activity.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
        activity.onOptionsItemSelected(RoboMenuItem(R.id.action_add_record))
        settle { activity.supportFragmentManager.fragments.any { it is SheetTipFragment } }
        // The first time, a tip comes before the date picker.
        val tip = activity.supportFragmentManager.fragments.filterIsInstance<SheetTipFragment>().single().requireView()
        // clickShown presses whichever of the two confirm buttons the tip shows.
        clickShown(tip, R.id.buttonConfirm, R.id.buttonConfirmHor)
        pickMarchFifth()
        // Picking the date opens the sheet tagged "note_add", and saving that sheet is what writes
        // the record.
        settle { activity.supportFragmentManager.findFragmentByTag("note_add")?.view != null }
        activity.supportFragmentManager.findFragmentByTag("note_add")!!.requireView().findViewById<View>(R.id.btn_note_save).performClick()
        // Days are formatted in a fixed locale, so the comparison does not depend on the machine's
        // settings.
        val days = { runBlocking { EventRepository().queryHabitEvents(habit) }.map { SimpleDateFormat("yyyy-MM-dd", Locale.US).format(it.checkDay!!) } }
        settle { days().isNotEmpty() }
        // pickMarchFifth sets the picker to 5 March 2024.
        assertEquals(listOf("2024-03-05"), days())
        // The open detail reloads and lists the new record.
        val records = { activity.findViewById<RecyclerView>(R.id.rcv_event).adapter?.itemCount ?: 0 }
        settle { records() == 1 }
        assertEquals(1, records())
    }

    @Test
    fun footprintSheetRecordsAnEvent() {
        val habit = PHabit().apply { title = "Tea"; createdAt = Date() }
        val activity = openDetail(habit, emptyList())
        // The sheet gets the habit under the same "entity" key the detail activity receives, and
        // is shown on the detail's fragment manager.
        val sheet = FootprintSheetDialog().apply { arguments = Bundle().apply { putSerializable("entity", habit) } }
        sheet.show(activity.supportFragmentManager, "footprint")
        settle { sheet.view != null }
        val view = sheet.requireView()
        view.findViewById<View>(R.id.ll_show_light_container).performClick()
        val notes = { runBlocking { EventRepository().queryHabitEvents(habit) }.map { it.note } }
        // A date after today is refused and not kept, so adding then records nothing.
        view.findViewById<View>(R.id.ll_date_container).performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2099, Calendar.JANUARY, 1) }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the queued main-thread work, so the picked date is handled before adding.
        shadowOf(Looper.getMainLooper()).idle()
        view.findViewById<View>(R.id.btn_add).performClick()
        // The future date was not kept, so adding is refused with the date prompt toast.
        assertEquals("请选择日期", ShadowToast.getTextOfLatestToast())
        view.findViewById<View>(R.id.ll_date_container).performClick()
        pickMarchFifth()
        view.findViewById<EditText>(R.id.et_input).setText("green tea")
        view.findViewById<View>(R.id.btn_add).performClick()
        settle { notes().isNotEmpty() }
        // Only the second add writes an event, so exactly one note is stored.
        assertEquals(listOf("green tea"), notes())
    }

    @Test
    fun checkInConfigIsSavedOnTheHabit() {
        val habit = PHabit().apply { title = "Nap"; createdAt = Date() }
        val activity = openDetail(habit, emptyList())
        // The config dialog gets the habit under the "entity" key.
        val config = HabitConfigFragment().apply { arguments = Bundle().apply { putSerializable("entity", habit) } }
        config.show(activity.supportFragmentManager, "config")
        settle { config.view != null }
        config.requireView().findViewById<SwitchButton>(R.id.switch_summary_mode).isChecked = true
        // Done persists the config onto the stored habit.
        config.requireView().findViewById<View>(R.id.btn_done).performClick()
        // extraInfo holds the config as JSON; orEmpty lets settle keep waiting while it is still
        // null.
        val stored = { runBlocking { HabitRepository().getHabit(habit.id) }.extraInfo.orEmpty() }
        settle { stored().isNotEmpty() }
        // Parsed back with Gson into PHabitExtraConfig to check that the switch was saved.
        assertEquals(true, Gson().fromJson(stored(), PHabitExtraConfig::class.java).summaryMode)
    }

    @Test
    fun valueHabitDetailShowsItsValues() {
        val habit = PHabit().apply { title = "Run"; createdAt = Date(); isValueType = true; unitTitle = "km" }
        // A check-in of 6 with no check day counts in the values but has no place in the chart.
        val activity = openDetail(habit, listOf("5", "7"), undatedAmount = "6")
        val max = { activity.findViewById<TextView>(R.id.tv_max_value).text.toString() }
        // The max over 5, 7 and 6 is 7, shown with the unit title.
        settle { max() == "7 km" }
        assertEquals("7 km", max())
        // The average takes in the undated check-in: (5 + 7 + 6) / 3 = 6.
        assertEquals("6 km", activity.findViewById<TextView>(R.id.tv_average_value).text.toString())
        settle { activity.findViewById<LineChart>(R.id.lineChart).data != null }
        // Only the two dated check-ins become chart points.
        assertEquals(2, activity.findViewById<LineChart>(R.id.lineChart).data!!.dataSets.single().entries.size)
    }

    @Test
    fun checkHabitDetailShowsItsCountAndRecordsAfterTwoCheckIns() {
        val activity = openDetail(PHabit().apply { title = "Walk"; createdAt = Date() }, listOf("", ""))
        val records = { activity.findViewById<RecyclerView>(R.id.rcv_event).adapter?.itemCount ?: 0 }
        settle { records() == 2 }
        assertEquals(2, records())
        // Two check-ins on two different days give a total of 2.
        assertEquals("2", activity.findViewById<TextView>(R.id.tv_total_days).text.toString())
    }
}
