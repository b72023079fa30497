package name.sydalia.habit

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import java.util.Calendar
import org.robolectric.shadows.ShadowDialog
import android.view.View
import android.view.ViewGroup
import kotlinx.coroutines.runBlocking
import app.database.HabitDatabase
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, 50 ms of its clock at a time, until the condition holds or about 20 s have passed. */
fun settle(until: () -> Boolean = { false }) {
    // Each round takes 50 ms of looper clock and then 50 ms of real sleep, and the condition is
    // checked in between. It returns quietly either way, so callers assert afterwards. With the
    // default condition it always runs all 200 rounds.
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (until()) return
        Thread.sleep(50)
    }
}

/** Drops the database singleton, so that a test and any late work of the one before meet no shared database. */
fun forgetDatabase() {
    // The field is static, so null is passed as the receiver.
    HabitDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}

/** Waits until the new database holds its three seeded habits, so that no list loads from a half-seeded one. */
fun awaitSeed() = settle { runBlocking { HabitDatabase.getInstance().getHabitDao().queryAllSuspend(false) }.size == 3 }

/** Picks 2024-03-05 in the shown date picker. */
fun pickMarchFifth() {
    val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
    // Calendar months start at 0, so MARCH is 2.
    picker.updateDate(2024, Calendar.MARCH, 5)
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    // This runs the date callback posted by the OK button before the caller goes on.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Clicks whichever of the buttons is shown, as a sheet shows either its stacked or its side-by-side pair. */
fun clickShown(view: View, vararg ids: Int) = ids.map { view.findViewById<View>(it) }.first { it.isShown }.performClick()

/** The views of the given type in the tree under view, in layout order; a match's own children are not searched. */
fun <T : View> viewsOf(view: View, type: Class<T>): List<T> = if (type.isInstance(view)) listOf(type.cast(view)!!)
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { viewsOf(group.getChildAt(it), type) } }.orEmpty()

/**
 * This passes T's class to the overload above.
 */
inline fun <reified T : View> viewsOf(view: View): List<T> = viewsOf(view, T::class.java)
