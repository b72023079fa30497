package name.sydalia.base

import android.app.Activity
import android.os.Build

/**
 * Whether the status bar of a window can take light or dark icons.
 */
object StatusBarHelper {
    /**
     * Light status bar icons came with API 23; the activity itself is not consulted.
     */
    fun isSupported(activity: Activity): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
}
