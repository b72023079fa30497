/*
 * Tests the home flows of MainActivity: checking in and cancelling, the tab of today's events, the
 * drawer, the footprint sheet, note check-ins with and without the notes API, creating and editing
 * habits, the first start and clearing data from the debug screen. Most tests begin with
 * startHome, which marks the agreement as accepted, waits for the three seeded habits and until
 * the home list's view model holds them. They then click rows, menus, sheets and dialogs, and poll
 * with settle until the repositories or the view model show the result. The list's first adapter
 * item is a header, so habit i sits at adapter position i + 1.
 */
package name.sydalia.habit.main

import android.content.DialogInterface
import android.widget.Spinner
import com.google.android.material.bottomnavigation.BottomNavigationView
import name.sydalia.habit.ui.fragment.LitListFragment
import org.robolectric.shadows.ShadowPopupMenu
import android.content.Intent
import name.sydalia.habit.main.edit.EditFragment
import name.sydalia.habit.main.edit.EditHabitActivity
import org.robolectric.fakes.RoboMenuItem
import android.view.ViewGroup
import app.dialog.CustomAlertDialog
import app.dialog.TipEditText
import name.sydalia.habit.main.menu.MenuFragment
import org.robolectric.shadows.ShadowDialog
import android.widget.EditText
import kotlinx.coroutines.runBlocking
import name.sydalia.habit.main.add.NotePanelFragment
import name.sydalia.preference.SettingsStore
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import points.EventRepository
import points.HabitRepository
import name.sydalia.base.sheet.SheetTipFragment
import name.sydalia.habit.entity.PHabit
import java.util.Date
import points2.PointsRepository
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import app.database.HabitDatabase
import name.sydalia.habit.R
import name.sydalia.habit.FolderTree
import name.sydalia.habit.awaitSeed
import name.sydalia.habit.forgetDatabase
import name.sydalia.habit.clickShown
import name.sydalia.habit.settle
import name.sydalia.habit.pickMarchFifth
import name.sydalia.habit.viewsOf
import name.sydalia.habit.activity.DebugActivity
import name.sydalia.habit.activity.MainDispatchActivity
import android.widget.Button
import android.widget.TextView
import backup.TabConstants
import name.sydalia.habit.activity.UserAgreementActivity
import name.sydalia.habit.main.home.HomeFragment
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast
import pay2.PayCenter
import android.widget.CompoundButton
import org.junit.runner.RunWith
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeFlowTest {
    @Before
    fun setUp() = forgetDatabase()

    @After
    fun tearDown() {
        forgetDatabase()
    }

    /**
     * Reads the view model's current list, not the views, so a reload shows here before any
     * layout; a null title counts as empty.
     */
    private fun HomeFragment.habitTitles(): List<String> = viewModel.dataList.value.orEmpty().map { it.title.orEmpty() }

    private fun startHome(): HomeFragment {
        SettingsStore().markUserAgreed()
        // The seed is awaited before MainActivity is built, so the first load never reads a
        // half-seeded database.
        awaitSeed()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single fails unless exactly one HomeFragment is attached.
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        settle { home.habitTitles().size == 3 }
        return home
    }

    /** The row of the habit at index in the home list (the header comes first), laid out anew. */
    private fun row(home: HomeFragment, index: Int): View {
        // Measuring unbounded and laying out at 1080 by 2000 px makes the RecyclerView bind its
        // view holders; otherwise the lookup below returns null and !! throws.
        val list = home.requireView().findViewById<RecyclerView>(R.id.rv_list)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        // index + 1 skips the header: habit 0 is at adapter position 1.
        return list.findViewHolderForAdapterPosition(index + 1)!!.itemView
    }

    /** Today's cell of the habit at index in the home list: the first of its days, shown last. */
    private fun today(home: HomeFragment, index: Int) = row(home, index).findViewById<TextView>(R.id.habit_day_0)

    private fun clickToday(home: HomeFragment, index: Int) = today(home, index).performClick()

    /** Adds a habit that takes no note, checks it in today from the home list and waits for its event; returns it. */
    private fun checkInNewHabit(home: HomeFragment): PHabit {
        // Inserted through the repository with points enabled, so the check-in below earns points.
        runBlocking { HabitRepository().insertHabit(PHabit().apply { title = "Walk"; createdAt = Date(); enablePoints = true; difficultyLevel = 1 }) }
        // The insert bypasses the view model, so it is told to reload.
        home.viewModel.reloadHabits()
        // A reload started before the insert may still land; wait until the list holds the new habit.
        settle { "Walk" in home.habitTitles() }
        // The index in the view model's list is the one row() offsets by one for the header.
        val index = home.viewModel.dataList.value!!.indexOfFirst { it.title == "Walk" }
        val habit = home.viewModel.dataList.value!![index]
        clickToday(home, index)
        // Exactly one event shows the click was recorded once.
        settle { runBlocking { EventRepository().queryHabitEvents(habit) }.size == 1 }
        return habit
    }

    private fun totalPoints() = runBlocking { PointsRepository.getInstance().getTotalPoints() }

    @Test
    fun checkInAddsAnEventAndPointsAndCancelTakesThemBack() {
        FolderTree.install()
        val home = startHome()
        val habit = checkInNewHabit(home)
        // The habit's row is found again by its place in the current list.
        val index = home.viewModel.dataList.value!!.indexOf(habit)
        val events = { runBlocking { EventRepository().queryHabitEvents(habit) } }
        // Points may be written after the event, so they are awaited on their own.
        settle { totalPoints() > 0 }
        assertEquals(1, events().size)
        assertTrue(totalPoints() > 0)
        // Waits until the list's copy of the habit holds the event, so the second click acts on a
        // checked day and opens the cancel sheet.
        settle { home.viewModel.dataList.value!![index].mapEvent.values.any { it.isNotEmpty() } }
        clickToday(home, index)
        settle { home.childFragmentManager.fragments.any { it is SheetTipFragment } }
        val sheet = home.childFragmentManager.fragments.filterIsInstance<SheetTipFragment>().single().requireView()
        // clickShown presses the visible one of the two cancel buttons.
        clickShown(sheet, R.id.buttonCancel, R.id.buttonCancelHor)
        // Both the event and the points must be gone, the total back to exactly 0.
        settle { events().isEmpty() && totalPoints() == 0 }
        assertEquals(0, events().size)
        assertEquals(0, totalPoints())
        // The row shows the day unchecked again.
        settle { today(home, index).text.isEmpty() }
        assertEquals("", today(home, index).text.toString())
    }

    @Test
    fun todaysTabListsTheCheckInAfterTheTabChange() {
        FolderTree.install()
        val home = startHome()
        checkInNewHabit(home)
        val main = home.requireActivity()
        // Switching the bottom tab puts LitListFragment into the main container once the change
        // runs.
        main.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.tab_lit
        val lit = { main.supportFragmentManager.findFragmentById(R.id.main_container) as? LitListFragment }
        // -1 while the fragment, its view or its adapter is missing, so settle keeps waiting
        // instead of failing.
        val listed = { lit()?.view?.findViewById<RecyclerView>(R.id.rv_list)?.adapter?.itemCount ?: -1 }
        // Today's check events: the new one and the two the seed checked in, not the seed's unchecked one.
        settle { listed() == 3 }
        assertEquals(3, listed())
    }

    @Test
    fun theDrawerListDropsAHabitDeletedFromTheHomeList() {
        val home = startHome()
        // The drawer's list belongs to MenuFragment in the activity's fragment manager.
        val menu = home.requireActivity().supportFragmentManager.fragments.filterIsInstance<MenuFragment>().single()
        val drawn = { menu.requireView().findViewById<RecyclerView>(R.id.rv_menu_list).adapter!!.itemCount }
        // One drawer row per seeded habit.
        settle { drawn() == 3 }
        row(home, 0).performLongClick()
        // A long click opens a popup whose delete item is called through its shadow; the confirm
        // dialog follows.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(R.id.delete, 0)
        (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The count dropping to two shows the deletion reached the drawer, not just the home list.
        settle { drawn() == 2 }
        assertEquals(2, drawn())
    }

    @Test
    fun theFootprintActionRecordsAnEventForTheChosenHabit() {
        val home = startHome()
        val main = home.requireActivity() as MainActivity
        // The toolbar menu may be filled after setup, so wait for the item.
        settle { main.toolbar.menu.findItem(R.id.action_footprint) != null }
        main.toolbar.menu.performIdentifierAction(R.id.action_footprint, 0)
        settle { main.supportFragmentManager.findFragmentByTag("footprint")?.view != null }
        val sheet = main.supportFragmentManager.findFragmentByTag("footprint")!!.requireView()
        val spinner = sheet.findViewById<Spinner>(R.id.spinner_habit)
        // Four entries: a blank one, then the three habits in list order, as the next line checks.
        settle { spinner.adapter?.count == 4 }
        assertEquals(listOf("") + home.habitTitles(), (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() })
        sheet.findViewById<View>(R.id.ll_show_light_container).performClick()
        // Calls the listener with position 2, the second habit after the blank entry, which is why
        // habit index 1 is read below.
        spinner.onItemSelectedListener!!.onItemSelected(spinner, null, 2, 2)
        val habit = home.viewModel.dataList.value!![1]
        sheet.findViewById<View>(R.id.ll_date_container).performClick()
        // Sets the date through the date picker the sheet shows.
        pickMarchFifth()
        sheet.findViewById<EditText>(R.id.et_input).setText("park")
        sheet.findViewById<View>(R.id.btn_add).performClick()
        // A lambda, so each poll queries again; the note must be on one of that habit's events.
        val notes = { runBlocking { EventRepository().queryHabitEvents(habit) }.map { it.note } }
        settle { "park" in notes() }
        assertTrue("park" in notes())
    }

    /** Checks in the third habit, which has no check-in yet (its last day cell is today), with the note; returns it. */
    private fun checkInWithNote(home: HomeFragment, note: String): PHabit {
        // Index 2 is the third habit, which the list shows at adapter position 3.
        val habit = home.viewModel.dataList.value!![2]
        clickToday(home, 2)
        // For this habit the click opens the note panel, tagged "note_add", instead of checking in
        // at once.
        settle { home.requireActivity().supportFragmentManager.findFragmentByTag("note_add") != null }
        val panel = home.requireActivity().supportFragmentManager.findFragmentByTag("note_add") as NotePanelFragment
        panel.requireView().findViewById<EditText>(R.id.et_note_content).setText(note)
        // Save returns before the event is stored; callers wait for it.
        panel.requireView().findViewById<View>(R.id.btn_note_save).performClick()
        return habit
    }

    @Test
    fun noteHabitCheckInSavesTheNoteWithItsEventAndPoints() {
        FolderTree.install()
        val home = startHome()
        val habit = checkInWithNote(home, "ran 5 km")
        val events = { runBlocking { EventRepository().queryHabitEvents(habit) } }
        // Waits for both the noted event and the points.
        settle { events().any { it.note == "ran 5 km" } && totalPoints() > 0 }
        // single fails if the note is on more than one event; the event must be a check event.
        assertTrue(events().single { it.note == "ran 5 km" }.isCheckEvent)
        assertTrue(totalPoints() > 0)
    }

    @Test
    fun noteCheckInWithTheApiOnPostsTheNoteAndToastsTheAnswerAfterThePanelCloses() {
        val posted = mutableListOf<String>()
        // Port 0 lets the system choose a free port; each request body to /notes is recorded and
        // answered with code 0 and the message the app should toast.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/notes") { exchange ->
                posted += exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                val answer = """{"code":0,"message":"notes got it"}""".toByteArray()
                exchange.sendResponseHeaders(200, answer.size.toLong())
                exchange.responseBody.use { it.write(answer) }
            }
            start()
        }
        try {
            FolderTree.install()
            // The API call is tried as a PRO user with both an address and the enabled flag set.
            PayCenter.getInstance().setProUser(true)
            // The address points at the local server's /notes context on its chosen port.
            SettingsStore().apply { apiAddress = "http://127.0.0.1:${server.address.port}/notes"; isEnableApi = true }
            val home = startHome()
            checkInWithNote(home, "read a chapter")
            settle { ShadowToast.getTextOfLatestToast() == "notes got it" }
            // The posted JSON's content begins with the note, then a newline and a '#'.
            assertTrue(JSONObject(posted.single()).getString("content").startsWith("read a chapter\n#"))
            // The panel must be closed by the time the answer is toasted.
            assertEquals(null, home.requireActivity().supportFragmentManager.findFragmentByTag("note_add"))
            assertEquals("notes got it", ShadowToast.getTextOfLatestToast())
            // Exactly one toast: the server's answer and no other.
            assertEquals(1, ShadowToast.shownToastCount())
        } finally {
            // Resets PRO and delivers the posted change before stopping the server without delay.
            PayCenter.getInstance().setProUser(false)
            shadowOf(android.os.Looper.getMainLooper()).idle()
            server.stop(0)
        }
    }

    @Test
    fun habitCreatedFromTheSideMenuShowsInTheList() {
        val home = startHome()
        val menu = home.requireActivity().supportFragmentManager.fragments.filterIsInstance<MenuFragment>().single()
        // The drawer's add row opens a dialog whose first TipEditText takes the title.
        menu.requireView().findViewById<View>(R.id.ll_add).performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomAlertDialog
        viewsOf<TipEditText>(dialog.window!!.decorView).first().setText("Drink tea")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { "Drink tea" in home.habitTitles() }
        // Four: the three seeded habits and the new one.
        assertEquals(4, home.habitTitles().size)
        assertTrue("Drink tea" in home.habitTitles())
    }

    @Test
    fun editChangesTheTitleTheListShowsAndRefusesAnEmptyOne() {
        val home = startHome()
        val habit = home.viewModel.dataList.value!![0]
        // The edit screen takes the habit as its "entity" extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), EditHabitActivity::class.java).putExtra("entity", habit)
        val edit = Robolectric.buildActivity(EditHabitActivity::class.java, intent).setup().get()
        val form = edit.supportFragmentManager.fragments.filterIsInstance<EditFragment>().single()
        val title = form.requireView().findViewById<EditText>(R.id.etTitle)
        title.setText("")
        form.onOptionsItemSelected(RoboMenuItem(R.id.actionSave))
        // With no condition, settle runs all 200 rounds, so a late finish after the empty title
        // would be seen.
        settle()
        assertEquals(false, edit.isFinishing)
        title.setText("Drink water")
        // A unit count too large for a number is refused with a message (custom units are a PRO feature).
        PayCenter.getInstance().setProUser(true)
        val customUnit = form.requireView().findViewById<CompoundButton>(R.id.switchCustomUnit)
        customUnit.isChecked = true
        // Eleven digits, more than Int.MAX_VALUE of 2147483647.
        form.requireView().findViewById<EditText>(R.id.etUnitCount).setText("99999999999")
        form.requireView().findViewById<EditText>(R.id.etUnitTitle).setText("km")
        form.onOptionsItemSelected(RoboMenuItem(R.id.actionSave))
        assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast())
        // With the custom unit off and PRO reset, the third save carries only the new title.
        customUnit.isChecked = false
        PayCenter.getInstance().setProUser(false)
        form.onOptionsItemSelected(RoboMenuItem(R.id.actionSave))
        settle { edit.isFinishing }
        assertEquals(true, edit.isFinishing)
        // The home list must show the new title at index 0 once it reloads.
        settle { home.habitTitles().firstOrNull() == "Drink water" }
        assertEquals("Drink water", home.habitTitles()[0])
    }

    @Test
    fun firstStartAgreesAndShowsTheSeededHabits() {
        // Not started through startHome, so the seed is awaited here.
        awaitSeed()
        // Without agreement, MainDispatchActivity starts UserAgreementActivity; after agreeing, it
        // starts MainDispatchActivity again, which now starts MainActivity, each hop built from
        // the recorded intent.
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
        // At least three, as the adapter also counts the header.
        assertEquals(true, (list.adapter?.itemCount ?: 0) >= 3)
    }

    @Test
    fun debugClearDataEmptiesTheHabitList() {
        startHome()
        val debug = Robolectric.buildActivity(DebugActivity::class.java).setup().get()
        // The session label must show the app's text for no login.
        assertEquals("尚未登录", debug.findViewById<TextView>(R.id.sessionText).text.toString())
        // The clear button must be the only Button among the direct children of the content's
        // first view; single fails otherwise.
        val content = debug.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (0 until content.childCount).map { content.getChildAt(it) }.filterIsInstance<Button>().single().performClick()
        // Reads the main tab's habits from the repository, not from the views.
        val habits = { runBlocking { HabitRepository().loadHabits(TabConstants.MAIN) } }
        settle { habits().isEmpty() }
        assertEquals(0, habits().size)
    }
}
