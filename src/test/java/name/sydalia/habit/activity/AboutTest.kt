package name.sydalia.habit.activity

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import name.sydalia.about.AboutView
import name.sydalia.about.CustomWebViewDialog
import name.sydalia.habit.R
import name.sydalia.habit.settle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AboutTest {
    private fun texts(view: View): List<TextView> = (view as? TextView)?.let { listOf(it) }
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { texts(group.getChildAt(it)) } }.orEmpty()

    private fun open(): Pair<AboutActivity, List<TextView>> {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        return about to texts(about.findViewById<AboutView>(R.id.aboutView))
    }

    @Test
    fun aboutListsItsGroupsAndShowsTheChangelog() {
        val (about, rows) = open()
        val shown = rows.map { it.text.toString() }
        assertTrue(shown.containsAll(listOf("Habit", about.getString(R.string.contact_with_me), about.getString(R.string.app_key))))
        rows.single { it.text == about.getString(R.string.change_log) }.performClick()
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun licencesDialogListsTheLibraries() {
        val (about, rows) = open()
        rows.single { it.text == about.getString(R.string.open_source_key) }.performClick()
        settle { about.supportFragmentManager.fragments.any { it is CustomWebViewDialog } }
        val dialog = about.supportFragmentManager.fragments.filterIsInstance<CustomWebViewDialog>().single()
        val html = dialog.requireArguments().keySet().map { dialog.requireArguments().get(it).toString() }.joinToString()
        assertTrue(html, listOf("okhttp", "glide", "room").all { it in html })
        assertEquals(true, dialog.dialog?.isShowing)
    }
}
