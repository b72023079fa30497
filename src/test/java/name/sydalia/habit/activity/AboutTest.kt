/*
 * Drives the About screen with Robolectric, which records started activities instead of launching
 * them, so each test builds the next activity itself from the recorded intent. open() walks from
 * the profile tab of MainActivity to AboutActivity and returns the screen with every TextView
 * under its AboutView as the rows to click. Tests then wait with settle for dialogs or dialog
 * fragments and check what reached the clipboard, a WebView or a started activity. The database
 * singleton is dropped before and after each test, so no test meets another's database.
 */
package name.sydalia.habit.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import app.dialog.CustomAlertDialog
import android.view.View
import android.webkit.WebView
import name.sydalia.preference.SettingsStore
import com.google.android.material.bottomnavigation.BottomNavigationView
import name.sydalia.base.activity.BrowserActivity
import name.sydalia.habit.forgetDatabase
import name.sydalia.habit.main.MainActivity
import org.junit.After
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import java.io.File
import android.widget.TextView
import name.sydalia.about.AboutView
import name.sydalia.about.CustomWebViewDialog
import name.sydalia.habit.R
import name.sydalia.habit.settle
import name.sydalia.habit.viewsOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    @Before
    fun setUp() = forgetDatabase()

    @After
    fun tearDown() = forgetDatabase()

    /** Opens About from the profile tab of the main screen, as a user does. */
    private fun open(): Pair<AboutActivity, List<TextView>> {
        // The agreement is marked as accepted before MainActivity is built, as a returning user
        // would have it.
        SettingsStore().markUserAgreed()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.tab_profile
        // The profile fragment may appear only after posted work runs, so settle polls until the
        // About row exists.
        settle { main.findViewById<View>(R.id.tv_about) != null }
        main.findViewById<View>(R.id.tv_about).performClick()
        // AboutActivity was only recorded as started, so it is built here from that intent.
        val about = Robolectric.buildActivity(AboutActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // viewsOf stops at each TextView, so a TextView holding other views would count as one
        // row.
        return about to viewsOf<TextView>(about.findViewById<AboutView>(R.id.aboutView))
    }

    @Test
    fun profileOpensAboutWhichListsItsGroupsAndShowsTheChangelog() {
        val (about, rows) = open()
        val shown = rows.map { it.text.toString() }
        // Apart from the app name, the expected labels are read from resources, so the check
        // follows the string resources.
        assertTrue(shown.containsAll(listOf("Habit", about.getString(R.string.contact_with_me), about.getString(R.string.app_key))))
        // single fails if none or more than one row carries the changelog label.
        rows.single { it.text == about.getString(R.string.change_log) }.performClick()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        val changelog = ShadowDialog.getLatestDialog()
        assertTrue(changelog.isShowing)
        // Its share button hands the changelog to the share sheet.
        changelog.findViewById<View>(R.id.changelogShare).performClick()
        // A chooser intent shows the share went through the share sheet; what was shared is not
        // checked.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(about).nextStartedActivity?.action)

        // The contact dialog's copy button copies the ID that its message names.
        rows.single { it.text == "微信群：用户交流" }.performClick()
        // The contact row's dialog is a CustomAlertDialog whose neutral button does the copying.
        val contact = ShadowDialog.getLatestDialog() as CustomAlertDialog
        contact.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // Runs posted work so the clipboard write has happened before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val copied = (about.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied text is the failure message, and it must sit in the dialog's message between
        // the ID label and the full-width comma, so the copy is exactly the ID the message names.
        assertTrue(copied, "微信号：$copied，" in contact.findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun licencesDialogListsTheLibraries() {
        val (about, rows) = open()
        rows.single { it.text == about.getString(R.string.open_source_key) }.performClick()
        // The licences dialog is a dialog fragment, so it is found among the activity's fragments,
        // not through ShadowDialog.
        settle { about.supportFragmentManager.fragments.any { it is CustomWebViewDialog } }
        val dialog = about.supportFragmentManager.fragments.filterIsInstance<CustomWebViewDialog>().single()
        // Compared with true because dialog?.isShowing is null until the fragment has made its
        // dialog.
        assertEquals(true, dialog.dialog?.isShowing)
        // The page is the asset's template filled with the list.
        val page = shadowOf(viewsOf<WebView>(dialog.dialog!!.window!!.decorView).single()).lastLoadDataWithBaseURL?.data.orEmpty()
        // The page must name the three libraries, have a body and hold no leftover placeholder; it
        // is the failure message.
        assertTrue(page, listOf("okhttp", "glide", "room", "<body>").all { it in page } && "placeholder" !in page)
    }

    @Test
    fun browserLoadsAPageFromALocalFile() {
        // A temporary file gives a file URL, so no network is needed.
        val page = File.createTempFile("page", ".html").apply { writeText("<html><title>Local</title><body>Hello</body></html>") }
        val url = page.toURI().toString()
        // A bare Activity is enough as caller; its shadow records the intent startWithUrl sends.
        val caller = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        BrowserActivity.startWithUrl(caller, url)
        val browser = Robolectric.buildActivity(BrowserActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // The WebView must get the URL unchanged.
        assertEquals(url, shadowOf(browser.findViewById<WebView>(R.id.webview)).lastLoadedUrl)
        // RoboMenuItem calls the menu handler without inflating the toolbar menu.
        browser.onOptionsItemSelected(RoboMenuItem(R.id.action_copy_link))
        assertEquals(url, (browser.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }
}
