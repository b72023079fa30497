package name.sydalia.habit

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import com.google.android.material.bottomnavigation.BottomNavigationView
import name.sydalia.habit.activity.UserAgreementActivity
import name.sydalia.habit.main.MainActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.URI
import accountserver.AccountServer
import payserver.PayServer
import java.time.Duration

/**
 * The start command: starts the app as a user does, from the manifest's MAIN/LAUNCHER intent, follows the
 * activities it opens, agreeing to the user agreement as a new user does, then opening the first habit of
 * the home list and, from the profile tab, About, and saves a screenshot of each screen to target/screenshots/.
 * The account and payment stand-ins of stubs/ run meanwhile on the addresses the build gives the app.
 * Not a *Test, so `mvn test` leaves it out: run it with `mvn -B test -Dtest=LaunchScreenshot`.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class LaunchScreenshot {
    /**
     * The directory comes from the screenshot.dir property, or target/screenshots if it is unset.
     * It is created when the class is built, so save() can write into it straight away.
     */
    private val outDir = File(System.getProperty("screenshot.dir", "target/screenshots")).apply { mkdirs() }

    /** The port of the address the build gives the app for the given stand-in. */
    private fun portOf(property: String) = URI(System.getProperty(property)).port

    @Test
    fun launch() {
        // The account and payment stand-ins, on the addresses the build gives the app, for the start's account check and the pay configuration.
        val accountServer = AccountServer(portOf("habit.accountServer"))
        val payServer = PayServer(portOf("habit.payServer"))
        // Both servers are stopped in finally, so a step that throws still frees their ports for
        // the next run.
        try {
            start()
        } finally {
            accountServer.stop()
            payServer.stop()
        }
    }

    private fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intents = ArrayDeque(listOf(app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no MAIN/LAUNCHER activity in the manifest")))
        var step = 1
        // The cap counts screenshots, not activities, because a MainActivity round takes two. The
        // loop also ends as soon as no started activity is left in the queue.
        while (step <= 8) {
            val intent = intents.removeFirstOrNull() ?: break
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<out Activity>
            val activity = Robolectric.buildActivity(cls, intent).setup().get()
            // Lets the screen's background loads (database, files) finish and post their results, and
            // advances the clock so that the views are laid out again.
            repeat(50) {
                // The sleep gives background threads real time to finish. idleFor then runs what
                // they posted and moves the looper clock forward. Fifty rounds come to about 5 s
                // of each.
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
            save(activity, "%02d-%s.png".format(step++, cls.simpleName))
            if (activity is MainActivity) {
                // Then opens the first habit of the home list, to show its detail with its charts.
                val row = activity.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(1)
                row?.itemView?.performClick()
                // Then the profile tab, and About from it.
                activity.findViewById<BottomNavigationView>(R.id.main_tabs).selectedItemId = R.id.tab_profile
                // This gives the tab change time to bring in the profile screen before its
                // screenshot, and tv_about is looked up after that.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
                save(activity, "%02d-Profile.png".format(step++))
                activity.findViewById<View>(R.id.tv_about).performClick()
            }
            if (activity is UserAgreementActivity) {
                // As a new user does: tick the agreement and continue.
                activity.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
                activity.findViewById<View>(R.id.btn_continue).performClick()
            }
            // Taken newest first; queued in the order they were started.
            intents.addAll(generateSequence { shadowOf(activity).nextStartedActivity }.toList().reversed())
        }
    }

    private fun save(activity: Activity, name: String) {
        val view = activity.window.decorView
        // createBitmap throws on a width or height of 0, so the decor view must have been laid out
        // by this point.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(outDir, name)
        // PNG is lossless, so the quality value of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: ${file.absolutePath}")
    }
}
