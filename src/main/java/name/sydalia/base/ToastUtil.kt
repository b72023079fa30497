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
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    fun show(msg: String?) {
        val context = AppContext.sAppContext
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(context, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    fun showToast(msg: String?) = show(msg)

    fun showToast(@StringRes res: Int) = showToastRes(res)

    fun showToastRes(@StringRes res: Int) = show(AppContext.sAppContext.getString(res))

    fun showSnackbar(view: View, msg: String?, action: String, listener: (View) -> Unit) {
        Snackbar.make(view, msg ?: "", Snackbar.LENGTH_LONG).setAction(action) { listener(it) }.show()
    }

    fun showWithAction(view: View, msg: String, action: String, listener: () -> Unit) {
        Snackbar.make(view, msg, Snackbar.LENGTH_LONG).setAction(action) { listener() }.show()
    }
}
