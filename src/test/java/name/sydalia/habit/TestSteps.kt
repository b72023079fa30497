package name.sydalia.habit

import android.os.Looper
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Runs the main looper, 50 ms of its clock at a time, until the condition holds or about 10 s have passed. */
fun settle(until: () -> Boolean = { false }) {
    repeat(100) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (until()) return
        Thread.sleep(50)
    }
}
