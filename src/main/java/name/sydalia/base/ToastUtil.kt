/*
 * Shows toasts from any thread, posting to the main looper when called elsewhere, and keeps the
 * last toast so cancel can remove it; snackbars carry one action.
 */
package name.sydalia.base

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.Toast
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Short messages: toasts from any thread (shown on the main thread), and snackbars with an action.
 */
object ToastUtil {
    /**
     * Created on first use and bound to the main looper, so posts run on the UI thread.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private var last: Toast? = null

    fun show(msg: String?) {
        val context = AppContext.sAppContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            last = Toast.makeText(context, msg, Toast.LENGTH_SHORT).also { it.show() }
        } else {
            // last is set inside the post, so a cancel made before the post runs misses this
            // toast.
            mainHandler.post { last = Toast.makeText(context, msg, Toast.LENGTH_SHORT).also { it.show() } }
        }
    }

    /** Takes the last message off the screen. */
    fun cancel() {
        last?.cancel()
    }

    fun showToastRes(@StringRes res: Int) = show(AppContext.sAppContext.getString(res))

    fun showSnackbar(view: View, msg: String?, action: String, listener: (View) -> Unit) {
        Snackbar.make(view, msg ?: "", Snackbar.LENGTH_LONG).setAction(action) { listener(it) }.show()
    }

    fun showWithAction(view: View, msg: String, action: String, listener: () -> Unit) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction(action) { listener() }.show()
    }
}
