/*
 * Exercises points and wishes through MainActivity, PointsListActivity and the wish tab under
 * Robolectric, on a database wiped before and after each test. startMain marks the user as agreed
 * and waits for the seed data before building MainActivity, so the wish tab opens with two seeded
 * wishes, one of them the coffee wish. Points are earned directly through PointsService, five per
 * earn step, and checked against the points screens, the stored user total and the point records.
 * Wish actions go through the row popup menu, the add and edit dialog and the confirm dialog. Each
 * action is followed by settle until the list or the database shows the change.
 */
package name.sydalia.habit.ui

import adapter.WishAdapter
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.database.HabitDatabase
import com.google.android.material.bottomnavigation.BottomNavigationView
import habit.points.PointsService
import kotlinx.coroutines.runBlocking
import name.sydalia.habit.R
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.entity.PPointRecord
import name.sydalia.habit.main.MainActivity
import name.sydalia.habit.main.home.HomeFragment
import name.sydalia.habit.awaitSeed
import name.sydalia.habit.forgetDatabase
import name.sydalia.habit.settle
import name.sydalia.habit.ui.activity.PointsListActivity
import name.sydalia.habit.ui.dialog.AddWishDialog
import name.sydalia.habit.ui.fragment.PointsListFragment
import name.sydalia.habit.ui.fragment.WishListFragment
import name.sydalia.preference.SettingsStore
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import points.UserPointsRepository

@RunWith(RobolectricTestRunner::class)
class PointsAndWishesTest {
    @Before
    fun setUp() = forgetDatabase()

    @After
    fun tearDown() {
        forgetDatabase()
    }

    /**
     * A getter, so it is fetched anew on each read and follows whichever database instance exists
     * after forgetDatabase.
     */
    private val db get() = HabitDatabase.getInstance()

    private fun startMain(): MainActivity {
        // Agreement is set and the seed awaited before the activity starts, so main opens with the
        // seeded wishes already stored.
        SettingsStore().markUserAgreed()
        awaitSeed()
        // The controller is kept in main so that a test can recreate the activity later.
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { main = it }.get()
    }

    private lateinit var main: ActivityController<MainActivity>

    private fun currentPoints() = runBlocking { UserPointsRepository().getCurrentPoints() }

    /** Earns points as a check-in of a hard habit does: 5 a time. */
    private fun earn(times: Int) = runBlocking {
        // With points enabled and difficulty level 5, each call adds 5 for the "default" user;
        // earn(2) gives 10 and earn(4) gives 20.
        repeat(times) { PointsService.getInstance().addPointsRecord(PHabit(title = "Run").apply { enablePoints = true; difficultyLevel = 5 }, "default") }
    }

    private fun openWishes(): WishListFragment {
        val main = startMain()
        main.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.tab_wish
        settle { main.supportFragmentManager.fragments.any { it is WishListFragment } }
        val wishes = main.supportFragmentManager.fragments.filterIsInstance<WishListFragment>().single()
        // Waits for the two seeded wishes before any test acts.
        settle { titles(wishes).size == 2 }
        return wishes
    }

    /**
     * Valid only once the fragment's view exists.
     */
    private fun adapter(wishes: WishListFragment) = wishes.requireView().findViewById<RecyclerView>(R.id.rv_wish_list).adapter as WishAdapter

    private fun titles(wishes: WishListFragment) = adapter(wishes).currentList.map { it.title }

    private fun openAddDialog(wishes: WishListFragment) {
        wishes.requireActivity().onOptionsItemSelected(RoboMenuItem(R.id.action_wish_add))
        // Either the add dialog opens or, at the wish limit, an AlertDialog shows instead; both
        // end the wait.
        settle { wishes.childFragmentManager.fragments.any { it is AddWishDialog } || ShadowDialog.getLatestDialog() is AlertDialog }
    }

    /** Fills the open add or edit dialog and saves it. */
    private fun saveWishDialog(wishes: WishListFragment, title: String, points: String) {
        val dialog = wishes.childFragmentManager.fragments.filterIsInstance<AddWishDialog>().single().requireView()
        dialog.findViewById<EditText>(R.id.et_wish_title).setText(title)
        dialog.findViewById<EditText>(R.id.et_wish_points).setText(points)
        dialog.findViewById<View>(R.id.btn_save).performClick()
        // Returns only once the saved title is listed, so a test can act on it right away.
        settle { title in titles(wishes) }
    }

    /** Picks an action from the row menu of the wish with this title. */
    private fun rowAction(wishes: WishListFragment, title: String, action: Int) {
        val list = wishes.requireView().findViewById<RecyclerView>(R.id.rv_wish_list)
        // Measure and layout make the list bind rows, so the holder at that position exists.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        // The row position is the title's index in the adapter's current list.
        list.findViewHolderForAdapterPosition(titles(wishes).indexOf(title))!!.itemView.findViewById<View>(R.id.MENU).performClick()
        // Picks the action in the popup that the row's menu button just opened.
        ShadowPopupMenu.getLatestPopupMenu().menu.performIdentifierAction(action, 0)
        settle { wishes.childFragmentManager.fragments.any { it is AddWishDialog } || ShadowDialog.getLatestDialog()?.isShowing == true }
    }

    /**
     * Casts to the androidx AlertDialog; the repair dialog is an android.app.AlertDialog, so that
     * test presses its button directly instead.
     */
    private fun confirm() = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun pointsEarnedByCheckInsShowInThePointsList() {
        earn(2)
        val main = startMain()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
        home.requireView().findViewById<View>(R.id.card_points_stats).performClick()
        val list = Robolectric.buildActivity(PointsListActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        val records = list.findViewById<RecyclerView>(R.id.rv_points_list)
        // Two check-ins of 5 each give two records and 10 earned today.
        settle { records.adapter!!.itemCount == 2 && list.findViewById<TextView>(R.id.tv_today_points).text == "+10" }
        assertEquals(2, records.adapter!!.itemCount)
        assertEquals("10", list.findViewById<TextView>(R.id.tv_total_earned).text)
        assertEquals("+10", list.findViewById<TextView>(R.id.tv_today_points).text)
        // The points tab of the main screen shows the same records.
        main.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.tab_points
        settle { main.supportFragmentManager.fragments.any { it is PointsListFragment && it.view != null } }
        val tab = main.supportFragmentManager.fragments.filterIsInstance<PointsListFragment>().single().requireView()
        // The tab uses its own list, rvPointsList, which is separate from the activity's
        // rv_points_list.
        settle { tab.findViewById<RecyclerView>(R.id.rvPointsList).adapter!!.itemCount == 2 }
        assertEquals(2, tab.findViewById<RecyclerView>(R.id.rvPointsList).adapter!!.itemCount)
    }

    @Test
    fun repairRestoresAWrongTotal() {
        earn(3)
        // The stored total is forced to 999, while the records still add up to 3 × 5 = 15.
        runBlocking { db.getUserPointsDao().queryByUserId("default")!!.let { it.currentPoints = 999; db.getUserPointsDao().update(it) } }
        val list = Robolectric.buildActivity(PointsListActivity::class.java).setup().get()
        list.onOptionsItemSelected(RoboMenuItem(R.id.action_repair))
        settle { ShadowDialog.getLatestDialog() != null }
        // The total is already back to 15 when the dialog shows, before it is dismissed.
        assertEquals(15, currentPoints())
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Dismissing the dialog refreshes the shown total.
        settle { list.findViewById<TextView>(R.id.tv_current_points).text == "15" }
        assertEquals("15", list.findViewById<TextView>(R.id.tv_current_points).text)
    }

    @Test
    fun addEditAndDeleteAWish() {
        val wishes = openWishes()
        openAddDialog(wishes)
        // Spaces around the points are allowed, as the check before saving trims them.
        saveWishDialog(wishes, "New book", " 40 ")
        // Two seeded wishes plus the new one make three.
        assertEquals(3, titles(wishes).size)
        settle { wishes.requireView().findViewById<TextView>(R.id.tv_pending_wishes).text == "3" }
        assertEquals("3", wishes.requireView().findViewById<TextView>(R.id.tv_pending_wishes).text)
        rowAction(wishes, "New book", R.id.EDIT)
        saveWishDialog(wishes, "Two books", "60")
        assertTrue("New book" !in titles(wishes))
        // Editing changed that wish's points to the new value.
        assertEquals(60, adapter(wishes).currentList.single { it.title == "Two books" }.requiredPoints)
        rowAction(wishes, "Two books", R.id.DELETE)
        // Deleting waits on a confirm dialog.
        confirm()
        settle { titles(wishes).size == 2 }
        assertTrue("Two books" !in titles(wishes))
        // The database is back to the two seeded wishes.
        assertEquals(2, runBlocking { db.getWishListDao().queryAllSuspend() }.size)
    }

    /** Redeems the seeded coffee wish (15 points) from its row menu; returns the outcome the screen reports. */
    private fun redeemCoffee(wishes: WishListFragment): String {
        // The coffee wish is found by its title, not by its position.
        rowAction(wishes, titles(wishes).single { it!!.contains("咖啡") }!!, R.id.REDEEM)
        confirm()
        // The outcome is read from the snackbar text in the window's decor view, which stays null
        // until the snackbar is shown.
        val shown = { wishes.requireActivity().window.decorView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString() }
        settle { shown() != null }
        return shown()!!
    }

    private fun coffee(wishes: WishListFragment) = adapter(wishes).currentList.single { it.title!!.contains("咖啡") }

    @Test
    fun redeemSpendsPointsAndWritesARecord() {
        earn(4)
        val wishes = openWishes()
        // 4 × 5 = 20 points cover the 15-point wish.
        assertEquals("愿望兑换成功", redeemCoffee(wishes))
        settle { coffee(wishes).isRedeemed() }
        assertTrue(coffee(wishes).isRedeemed())
        // 20 − 15 = 5 points are left.
        assertEquals(5, currentPoints())
        // There is exactly one SPEND record, for the wish's 15 points.
        assertEquals(15, runBlocking { db.getPointRecordDao().queryAllSuspend() }.single { it.type == PPointRecord.PointType.SPEND }.points)
        settle { wishes.requireView().findViewById<TextView>(R.id.tv_redeemed_wishes).text == "1" }
        assertEquals("1", wishes.requireView().findViewById<TextView>(R.id.tv_redeemed_wishes).text)
    }

    @Test
    fun redeemWithTooFewPointsIsRefused() {
        earn(2)
        val wishes = openWishes()
        // 2 × 5 = 10 points fall 5 short of 15, the shortfall the message reports.
        assertEquals("积分不足，还需要 5 积分", redeemCoffee(wishes))
        assertTrue(coffee(wishes).isPending())
        // The refusal spends nothing.
        assertEquals(10, currentPoints())
        assertTrue(runBlocking { db.getPointRecordDao().queryAllSuspend() }.none { it.type == PPointRecord.PointType.SPEND })
    }

    @Test
    fun aWishEditOpenWhenTheScreenIsRecreatedStillEditsThatWish() {
        val wishes = openWishes()
        val title = titles(wishes).first()!!
        rowAction(wishes, title, R.id.EDIT)
        // Recreating destroys and rebuilds the activity, so the old wishes fragment no longer
        // belongs to it.
        main.recreate()
        // Looks up the new WishListFragment, the one that holds the restored edit dialog.
        val host = { main.get().supportFragmentManager.fragments.filterIsInstance<WishListFragment>().firstOrNull { it.childFragmentManager.fragments.any { d -> d is AddWishDialog } } }
        settle { host()?.view != null }
        // The restored dialog still saves onto the wish it was opened for.
        saveWishDialog(host()!!, "Renamed", "30")
        val stored = runBlocking { db.getWishListDao().queryAllSuspend() }.map { it.title }
        // Two stored wishes mean the edit replaced the wish rather than adding a new one.
        assertTrue(stored.toString(), stored.size == 2 && "Renamed" in stored && title !in stored)
    }

    @Test
    fun aFourthWishIsRefusedForAFreeUser() {
        val wishes = openWishes()
        openAddDialog(wishes)
        // Two seeded wishes plus Third make three.
        saveWishDialog(wishes, "Third", "20")
        openAddDialog(wishes)
        // At three wishes the add dialog does not open, and an upgrade dialog shows instead.
        assertTrue(wishes.childFragmentManager.fragments.none { it is AddWishDialog })
        val upgrade = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(upgrade.isShowing)
        // The message is the upgrade string formatted with 3 and 3.
        assertEquals(wishes.getString(R.string.upgrade_dialog_message, 3, 3), upgrade.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // No fourth wish is stored.
        assertEquals(3, runBlocking { db.getWishListDao().queryAllSuspend() }.size)
    }
}
