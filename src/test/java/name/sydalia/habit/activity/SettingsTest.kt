package name.sydalia.habit.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.dialog.CustomAlertDialog
import app.dialog.TipEditText
import app.settings.DarkModeChecker
import name.sydalia.base.activity.SettingDarkActivity
import name.sydalia.base.dialog.TimePickerFragment
import name.sydalia.base.pref.XPreferenceUI
import org.robolectric.shadows.ShadowDialog
import android.net.Uri
import android.view.View
import app.database.HabitDatabase
import habit.points.PointsService
import kotlinx.coroutines.runBlocking
import name.sydalia.base.sheet.SheetTipFragment
import name.sydalia.habit.R
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.settle
import name.sydalia.preference.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun tearDown() {
        HabitDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    private val db get() = HabitDatabase.getInstance()

    /** The habits, events, points records, user points and wishes tables. */
    private val tables get() = listOf(db.getHabitDao(), db.getEventDao(), db.getPointRecordDao(), db.getUserPointsDao(), db.getWishListDao())

    private fun tableSizes(): List<Int> {
        var sizes = listOf<Int>()
        thread { sizes = tables.map { it.queryAll().size } }.join()
        return sizes
    }

    @Test
    fun exportThenImportIntoAnEmptiedDatabaseBringsEverythingBack() {
        runBlocking { PointsService.getInstance().addPointsRecord(PHabit(title = "Run").apply { enablePoints = true }, "default") }
        SettingsStore().apiAddress = "https://notes.example/api"
        val before = tableSizes()
        assertTrue(before.all { it > 0 })
        val screen = Robolectric.buildActivity(SettingDataActivity::class.java).setup().get()
        val settings = screen.fragment!!
        settings.exportPreference.performClick()
        settle { screen.supportFragmentManager.fragments.any { it is SheetTipFragment } }
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<SheetTipFragment>().single().requireView()
        listOf(R.id.buttonConfirm, R.id.buttonConfirmHor).map { sheet.findViewById<View>(it) }.first { it.isShown }.performClick()
        val exported = File(screen.filesDir, "habit_export.json")
        settle { exported.length() > 0 && shadowOf(screen).nextStartedActivity != null }

        thread { tables.forEach { it.deleteAll() } }.join()
        SettingsStore().apiAddress = ""
        assertEquals(listOf(0, 0, 0, 0, 0), tableSizes())
        settings.importPreference.performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(exported)))
        settle { tableSizes() == before }
        assertEquals(before, tableSizes())
        assertEquals("https://notes.example/api", SettingsStore().apiAddress)
    }

    private fun positive() = (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun apiAddressIsSaved() {
        val screen = Robolectric.buildActivity(SettingCommonActivity::class.java).setup().get()
        screen.fragment!!.findPreference<XPreferenceUI>("apiAddress")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomAlertDialog
        fun findInput(view: View): TipEditText? = view as? TipEditText
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findInput(group.getChildAt(it)) } }
        val input = findInput(dialog.window!!.decorView)!!
        positive()
        assertTrue(dialog.isShowing)
        assertEquals("", SettingsStore().apiAddress)
        input.setText("http://127.0.0.1:8080/notes")
        positive()
        settle { !dialog.isShowing }
        assertEquals("http://127.0.0.1:8080/notes", SettingsStore().apiAddress)
    }

    @Test
    fun darkModeRangeIsSavedAndApplied() {
        val screen = Robolectric.buildActivity(SettingDarkActivity::class.java).setup().get()
        @Suppress("DEPRECATION")
        val settings = screen.fragmentManager.findFragmentById(R.id.container) as SettingDarkActivity.SettingsFragment
        @Suppress("DEPRECATION")
        val row = settings.findPreference("keyDarkTime")
        row.onPreferenceClickListener.onPreferenceClick(row)
        val dialog = ShadowDialog.getLatestDialog() as CustomAlertDialog
        val start = dialog.findViewById<TextView>(R.id.tv_start_time)!!
        assertEquals("20:00", start.text.toString())
        start.performClick()
        settle { screen.supportFragmentManager.findFragmentByTag("timePickerStart") != null }
        (screen.supportFragmentManager.findFragmentByTag("timePickerStart") as TimePickerFragment).onTimeSet(android.widget.TimePicker(screen), 0, 5)
        assertEquals("00:05", start.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        settle { DarkModeChecker().getStartTime() == "00:05" }
        assertEquals("00:05", DarkModeChecker().getStartTime())
        assertEquals("当前夜间模式时间为00:05:06:00", row.summary)
        assertTrue(DarkModeChecker().isDarkTime(3 * 60) && !DarkModeChecker().isDarkTime(12 * 60))
        assertTrue(AppCompatDelegate.getDefaultNightMode() in listOf(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO))
    }
}
