package name.sydalia.base

import android.content.Context
import android.content.res.Configuration

/**
 * The theme the app is shown in.
 */
object ThemeUtil {
    /**
     * Only the night bits of uiMode are compared; an undefined night mode counts as not dark.
     */
    fun isDarkMode(context: Context): Boolean =
        (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
}
