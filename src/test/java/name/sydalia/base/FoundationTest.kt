package name.sydalia.base

import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Looper
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.dialog.CustomAlertDialog
import app.time.DateFormatter
import app.util.DateUtils
import name.sydalia.habit.entity.PEvent
import com.google.gson.Gson
import name.sydalia.base.entity.ParamType
import name.sydalia.base.sheet.SheetTipFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import span.SpanParser
import java.util.Calendar
import name.sydalia.habit.R

@RunWith(RobolectricTestRunner::class)
class FoundationTest {
    class TypedSettings : BackupSetting() {
        override fun getPreferencesName() = "typed"
        override fun getPreferenceEntries() = listOf(
            "count" to ParamType.Int, "ratio" to ParamType.Float, "time" to ParamType.Long,
            "on" to ParamType.Boolean, "name" to ParamType.String
        )
    }

    @Before
    fun setUp() {
        AppContext.sAppContext = RuntimeEnvironment.getApplication()
    }

    @Test
    fun backupSettingExportImportKeepsDeclaredTypes() {
        val settings = TypedSettings()
        settings.putInt("count", 7)
        settings.putFloat("ratio", 1.5f)
        settings.putLong("time", 1_700_000_000_000L)
        settings.putBoolean("on", true)
        settings.putString("name", "a")
        // A backup file holds the map as JSON, where every number reads back as a Double.
        val json = Gson().toJson(settings.getAllPreferences())
        settings.getEditor().clear().commit()
        settings.putAll(Gson().fromJson(json, Map::class.java))

        assertEquals(7, settings.getValue("count", ParamType.Int))
        assertEquals(1.5f, settings.getValue("ratio", ParamType.Float))
        assertEquals(1_700_000_000_000L, settings.getValue("time", ParamType.Long))
        assertEquals(true, settings.getValue("on", ParamType.Boolean))
        assertEquals("a", settings.getValue("name", ParamType.String))

        // A key stored under another type than declared is left out of the export, not read as true.
        settings.putLong("count", 3L)
        assertFalse("count" in settings.getAllPreferences())
    }

    @Test
    fun alertDialogButtonRunsItsListenerAndCloses() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var clicked: CustomAlertDialog? = null
        val dialog = CustomAlertDialog.Builder(activity)
            .setTitle("t").setMessage("m")
            .setPositiveButton("ok") { _, d -> clicked = d }
            .setNegativeButtonToCancel()
            .show()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertSame(dialog, clicked)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun sheetTipButtonsCarryTheirTextsAndListeners() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var cancelled = false
        val sheet = SheetTipFragment.Builder(activity)
            .setTitle("t").setMessage("m")
            .setConfirmButtonDefault()
            .setCancelButton("no") { _, _ -> cancelled = true }
            .build()
        sheet.show(activity.supportFragmentManager, "")
        shadowOf(Looper.getMainLooper()).idle()
        val view = sheet.requireView()
        assertEquals("确定", view.findViewById<android.widget.TextView>(R.id.buttonConfirm).text.toString())
        view.findViewById<View>(R.id.buttonCancel).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(cancelled)
        assertFalse(sheet.isAdded)
    }

    @Test
    fun aShownSheetTipSurvivesTheActivityBeingRecreated() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        SheetTipFragment.Builder(controller.get()).setTitle("t").setMessage("m").setConfirmButtonDefault().build()
            .show(controller.get().supportFragmentManager, "tip")
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        // Its builder and listeners are gone with the old activity, so the re-created sheet closes.
        assertEquals(null, controller.get().supportFragmentManager.findFragmentByTag("tip"))
    }

    @Test
    fun dateFormatterPatterns() {
        val date = Calendar.getInstance().apply { set(2026, Calendar.MARCH, 5, 8, 7, 9) }.time
        assertEquals("20260305", DateFormatter.formatCompactDate(date))
        assertEquals("2026-03-05", DateFormatter.formatDateOnly(date))
        assertEquals("2026/03/05 08:07", DateFormatter.formatSlashDateMinute(date))
        assertEquals("03-05 08:07", DateFormatter.formatMonthDayMinute(date))
    }

    @Test
    fun relativeDayWordsCoverTheWholeDayAndTheYearStartsOnJanuaryFirst() {
        val now = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, 15) }
        assertEquals("今天", DateUtils.formatRelativeDay(now.time))
        assertEquals("昨天", DateUtils.formatRelativeDay(now.apply { add(Calendar.DATE, -1) }.time))
        assertEquals("前天", DateUtils.formatRelativeDay(now.apply { add(Calendar.DATE, -1) }.time))
        val yearStart = Calendar.getInstance().apply { time = DateUtils.getStartOfYear() }
        assertEquals(listOf(Calendar.getInstance()[Calendar.YEAR], Calendar.JANUARY, 1, 0, 0),
            listOf(Calendar.YEAR, Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY, Calendar.MINUTE).map { yearStart[it] })
        // An event with no check day still prints, as it does inside its habit's text.
        assertTrue(PEvent().toString().startsWith("PEvent(habitId=0"))
    }

    @Test
    fun spanMarkupStylesOnlyTheTaggedText() {
        val text = SpanParser.parse("new {`list`<text-color:#ff0000;text-style:bold/>} here") as Spanned
        assertEquals("new list here", text.toString())
        val bold = text.getSpans(0, text.length, StyleSpan::class.java).single()
        assertEquals(Typeface.BOLD, bold.style)
        assertEquals(4, text.getSpanStart(bold))
        assertEquals(8, text.getSpanEnd(bold))
        assertEquals(0xFFFF0000.toInt(), text.getSpans(0, text.length, ForegroundColorSpan::class.java).single().foregroundColor)
    }
}
