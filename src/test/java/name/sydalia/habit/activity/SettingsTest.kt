/*
 * Tests the settings screens by building each activity with Robolectric, clicking preferences,
 * dialog buttons and menu items as a user would, and then polling with settle until background
 * work shows its result in database tables, files, toasts or SettingsStore. Database checks run
 * DAO calls on a separate thread that the test joins. Some tests reach outside the app: one starts
 * a WebDAV server process, others read the files the app writes. tearDown resets PRO status, the
 * night mode and the database singleton, so none of them carries into the next test.
 */
package name.sydalia.habit.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import app.dialog.CustomAlertDialog
import app.dialog.TipEditText
import app.settings.DarkModeChecker
import name.sydalia.base.activity.SettingDarkActivity
import name.sydalia.base.dialog.TimePickerFragment
import name.sydalia.base.pref.XPreferenceUI
import name.sydalia.base.widget.switchbutton.SwitchButton
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.fakes.RoboMenuItem
import android.widget.EditText
import app.backup.BackupConfig
import name.sydalia.habit.FolderTree
import pay2.PayCenter
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import android.net.Uri
import android.view.View
import app.database.HabitDatabase
import habit.points.PointsService
import kotlinx.coroutines.runBlocking
import name.sydalia.base.sheet.SheetTipFragment
import name.sydalia.habit.R
import name.sydalia.habit.entity.PHabit
import name.sydalia.habit.forgetDatabase
import name.sydalia.habit.clickShown
import name.sydalia.habit.settle
import name.sydalia.habit.viewsOf
import name.sydalia.preference.SettingsStore
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import java.util.zip.ZipFile
import name.sydalia.habit.backup.LightBackupPresenter
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Before
    fun setUp() = forgetDatabase()

    @After
    fun tearDown() {
        // The PRO change is posted to the main thread as an event; delivering it here leaves none of this test for the next.
        PayCenter.getInstance().setProUser(false)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // The night mode is process-wide state that the dark-mode test changes, so it is put back
        // here.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED)
        forgetDatabase()
    }

    /**
     * A getter, so getInstance is called on each use and no instance dropped by forgetDatabase is
     * kept.
     */
    private val db get() = HabitDatabase.getInstance()

    /** The habits, events, points records, user points and wishes tables. */
    private val tables get() = listOf(db.getHabitDao(), db.getEventDao(), db.getPointRecordDao(), db.getUserPointsDao(), db.getWishListDao())

    /**
     * Counts rows in the order of tables: habits, events, points records, user points, wishes.
     */
    private fun tableSizes(): List<Int> {
        var sizes = listOf<Int>()
        // join waits for the queries and makes the thread's write to sizes visible here.
        thread { sizes = tables.map { it.queryAll().size } }.join()
        return sizes
    }

    @Test
    fun exportThenImportIntoAnEmptiedDatabaseBringsEverythingBack() {
        // A points record for a points-enabled habit, on top of the seed, is meant to give every
        // table rows, which the assertion below requires for the round trip to prove anything.
        runBlocking { PointsService.getInstance().addPointsRecord(PHabit(title = "Run").apply { enablePoints = true }, "default") }
        // A setting for the export to carry; its return is checked after the import.
        SettingsStore().apiAddress = "https://notes.example/api"
        val before = tableSizes()
        assertTrue(before.all { it > 0 })
        val screen = Robolectric.buildActivity(SettingDataActivity::class.java).setup().get()
        val settings = screen.fragment!!
        // The export asks for confirmation in a sheet; clickShown presses whichever confirm button
        // its layout shows.
        settings.exportPreference.performClick()
        settle { screen.supportFragmentManager.fragments.any { it is SheetTipFragment } }
        val sheet = screen.supportFragmentManager.fragments.filterIsInstance<SheetTipFragment>().single().requireView()
        clickShown(sheet, R.id.buttonConfirm, R.id.buttonConfirmHor)
        val exported = File(screen.filesDir, "habit_export.json")
        // Waits for both the written file and the intent the export starts; the file is checked
        // first, so the intent is read only once the file has content.
        settle { exported.length() > 0 && shadowOf(screen).nextStartedActivity != null }

        // The deletes run off the main thread too and are joined before counting.
        thread { tables.forEach { it.deleteAll() } }.join()
        // Cleared so that its return can only come from the file.
        SettingsStore().apiAddress = ""
        assertEquals(listOf(0, 0, 0, 0, 0), tableSizes())
        settings.importPreference.performClick()
        // The import asks a document picker for a result; its intent is taken from the shadow and
        // answered with receiveResult.
        val picker = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // The result names the exported file by a file URI, as a picked document would.
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(exported)))
        // Compares the row counts per table with those before the export.
        settle { tableSizes() == before }
        assertEquals(before, tableSizes())
        assertEquals("https://notes.example/api", SettingsStore().apiAddress)
    }

    @Test
    fun importOfAFileThatIsNoBackupSaysSoAndEndsTheProgress() {
        val wrong = File.createTempFile("wrong", ".txt").apply { writeText("not a backup of the app") }
        val screen = Robolectric.buildActivity(SettingDataActivity::class.java).setup().get()
        screen.fragment!!.importPreference.performClick()
        val picker = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(wrong)))
        // Taken just after the result is delivered, before the looper runs, while it still shows.
        val progress = ShadowDialog.getLatestDialog()
        assertTrue(progress.isShowing)
        settle { !progress.isShowing }
        // The toast must match exactly the app's message for a file with no data.
        assertEquals("数据为空，请检查文件是否正确", ShadowToast.getTextOfLatestToast())
        assertTrue(!progress.isShowing)
    }

    /**
     * Presses the positive button of the latest CustomAlertDialog; the dialog meant must be the
     * latest one shown.
     */
    private fun positive() = (ShadowDialog.getLatestDialog() as CustomAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

    @Test
    fun apiAddressIsSaved() {
        val screen = Robolectric.buildActivity(SettingCommonActivity::class.java).setup().get()
        screen.fragment!!.findPreference<XPreferenceUI>("apiAddress")!!.performClick()
        val dialog = ShadowDialog.getLatestDialog() as CustomAlertDialog
        // The address input is the first TipEditText under the dialog.
        val input = viewsOf<TipEditText>(dialog.window!!.decorView).first()
        // The first press, with nothing typed, must keep the dialog open and store no address.
        positive()
        assertTrue(dialog.isShowing)
        assertEquals("", SettingsStore().apiAddress)
        input.setText("http://127.0.0.1:8080/notes")
        positive()
        // Dismissal after a valid address may be posted, so wait for it.
        settle { !dialog.isShowing }
        assertEquals("http://127.0.0.1:8080/notes", SettingsStore().apiAddress)
    }

    @Test
    fun darkModeRangeIsSavedAndApplied() {
        val screen = Robolectric.buildActivity(SettingDarkActivity::class.java).setup().get()
        // The dark settings screen uses the framework fragment manager, while the time picker
        // below lives in the support one.
        @Suppress("DEPRECATION")
        val settings = screen.fragmentManager.findFragmentById(R.id.container) as SettingDarkActivity.SettingsFragment
        @Suppress("DEPRECATION")
        val row = settings.findPreference("keyDarkTime")
        // Calls the click listener directly rather than clicking a row view.
        row.onPreferenceClickListener.onPreferenceClick(row)
        val dialog = ShadowDialog.getLatestDialog() as CustomAlertDialog
        val start = dialog.findViewById<TextView>(R.id.tv_start_time)!!
        // "20:00" is the start shown before any change.
        assertEquals("20:00", start.text.toString())
        start.performClick()
        // Once the start picker is there, onTimeSet is called with hour 0 and minute 5, as a pick
        // would; the label then reads "00:05".
        settle { screen.supportFragmentManager.findFragmentByTag("timePickerStart") != null }
        (screen.supportFragmentManager.findFragmentByTag("timePickerStart") as TimePickerFragment).onTimeSet(android.widget.TimePicker(screen), 0, 5)
        assertEquals("00:05", start.text.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Saving may be posted, so wait until DarkModeChecker reads the new start.
        settle { DarkModeChecker().getStartTime() == "00:05" }
        assertEquals("00:05", DarkModeChecker().getStartTime())
        // The summary joins start and end: start 00:05 and the untouched end 06:00 give
        // "00:05:06:00".
        assertEquals("当前夜间模式时间为00:05:06:00", row.summary)
        // isDarkTime takes minutes of the day: 3 * 60 = 180 is 03:00, inside 00:05 to 06:00, and
        // 12 * 60 = 720 is noon, outside.
        assertTrue(DarkModeChecker().isDarkTime(3 * 60) && !DarkModeChecker().isDarkTime(12 * 60))
        // Which of the two applies depends on the clock, so either passes; only that a fixed mode
        // was set is checked.
        assertTrue(AppCompatDelegate.getDefaultNightMode() in listOf(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.MODE_NIGHT_NO))
    }

    @Test
    fun localFolderBackupWritesAFileThatTheListShows() {
        // Local backups are expected in LightPlus/Backup under the folder that FolderTree.install
        // returns.
        val folder = File(FolderTree.install(), "LightPlus/Backup")
        val settings = Robolectric.buildActivity(SettingCloudActivity::class.java).setup().get().fragment!!
        settings.findPreference<XPreferenceUI>("keyBackupToLocal")!!.performClick()
        positive()
        // Waits for a non-empty file, since the file may exist before its content is written.
        settle { folder.listFiles().orEmpty().any { it.length() > 0 } }
        // single fails if more than one backup file is there.
        val saved = folder.listFiles()!!.single()
        assertTrue(saved.name.endsWith(".json") && saved.length() > 0)
        settings.findPreference<XPreferenceUI>("keyViewLocalBackups")!!.performClick()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The list dialog must show the saved file's name as the text of one of its views.
        assertTrue(saved.name in viewsOf<TextView>(ShadowDialog.getLatestDialog().window!!.decorView).map { it.text.toString() })
    }

    @Test
    fun theFolderArchiveHoldsTheFilesOfNestedFolders() {
        // A tree three levels deep, each file holding its own relative path.
        val root = Files.createTempDirectory("root").toFile()
        File(root, "Pictures/2024").mkdirs()
        listOf("top.txt", "Pictures/b.jpg", "Pictures/2024/a.jpg").forEach { File(root, it).writeText(it) }
        val zip = File(Files.createTempDirectory("zip").toFile(), "all.zip")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        assertTrue(LightBackupPresenter(activity).compressFolder(root.path, zipFilePath = zip.path))
        // The names must equal exactly these three, so the archive may hold no directory entries
        // and no prefix for the root folder.
        assertEquals(setOf("top.txt", "Pictures/b.jpg", "Pictures/2024/a.jpg"), ZipFile(zip).use { z -> z.entries().toList().map { it.name }.toSet() })
    }

    private fun fillWebDavForm(form: WebDavCfgActivity, address: String, account: String, password: String) {
        form.findViewById<EditText>(R.id.et_address).setText(address)
        form.findViewById<EditText>(R.id.et_account).setText(account)
        form.findViewById<EditText>(R.id.et_password).setText(password)
    }

    @Test
    fun webDavFormRefusesAnEmptyField() {
        val form = Robolectric.buildActivity(WebDavCfgActivity::class.java).setup().get()
        // Only the password is empty.
        fillWebDavForm(form, "http://127.0.0.1:1/", "habit", "")
        form.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast())
        // A refused form stays open and stores no password.
        assertTrue(!form.isFinishing)
        assertEquals(null, BackupConfig().getWebDavCfg()?.password)
    }

    @Test
    fun webDavTestAndUploadReachTheServerForAProUser() {
        val served = Files.createTempDirectory("dav").toFile()
        // Port 0 lets the system choose a free port, which is released at once for the server to
        // bind.
        val port = ServerSocket(0).use { it.localPort }
        // Runs rclone from the PATH, serving the temporary folder with the account and password
        // the form fills in below; its output goes to a log file beside that folder.
        val server = ProcessBuilder("rclone", "serve", "webdav", served.path, "--addr", "127.0.0.1:$port", "--user", "habit", "--pass", "secret")
            .redirectErrorStream(true).redirectOutput(File(served.parent, "rclone-$port.log")).start()
        try {
            repeat(100) { if (runCatching { Socket("127.0.0.1", port).close() }.isSuccess) return@repeat; Thread.sleep(100) }
            // The WebDAV backup is tried as a PRO user; tearDown sets the status back.
            PayCenter.getInstance().setProUser(true)
            val form = Robolectric.buildActivity(WebDavCfgActivity::class.java).setup().get()
            fillWebDavForm(form, "http://127.0.0.1:$port/", "habit", "secret")
            form.onOptionsItemSelected(RoboMenuItem(R.id.action_check))
            // Any toast starting with the test prefix ends the wait, so a failure message is
            // caught too and shown by the assert below.
            settle { ShadowToast.getTextOfLatestToast()?.startsWith("测试") == true }
            assertEquals("测试成功", ShadowToast.getTextOfLatestToast())
            form.onOptionsItemSelected(RoboMenuItem(R.id.action_save))
            // A valid save closes the form.
            assertTrue(form.isFinishing)
            val settings = Robolectric.buildActivity(SettingCloudActivity::class.java).setup().get().fragment!!
            settings.findPreference<XPreferenceUI>("keyBackupToWebDav")!!.performClick()
            positive()
            // A lambda, so each poll lists the folder again; files still empty are not counted.
            val uploaded = { File(served, "LightPlus").listFiles().orEmpty().filter { it.length() > 0 } }
            settle { uploaded().isNotEmpty() }
            // The upload lands in LightPlus on the server, and its name must contain "Backup".
            assertTrue(uploaded().single().name.contains("Backup"))
            settle { ShadowToast.getTextOfLatestToast() == "同步成功" }
            assertEquals("同步成功", ShadowToast.getTextOfLatestToast())
        } finally {
            // Stops the server process whatever the outcome.
            server.destroy()
        }
    }

    @Test
    fun apiSwitchStaysOffForAFreeUser() {
        // With an address set, only the user's free status is left to keep the switch off.
        SettingsStore().apiAddress = "http://127.0.0.1:8080/notes"
        val screen = Robolectric.buildActivity(SettingCommonActivity::class.java).setup().get()
        val list = screen.fragment!!.listView
        settle { list.childCount > 0 }
        // The list is measured unbounded and laid out at 1080 by 2400 px, so its rows, the switch
        // among them, exist as views.
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2400)
        // The API switch is taken to be the last SwitchButton in the list.
        val apiSwitch = viewsOf<SwitchButton>(list).last()
        apiSwitch.performClick()
        // After the click the switch must fall back to unchecked, and the stored flag must stay
        // off.
        settle { !apiSwitch.isChecked }
        assertTrue(!apiSwitch.isChecked)
        assertTrue(!SettingsStore().isEnableApi)
    }
}
