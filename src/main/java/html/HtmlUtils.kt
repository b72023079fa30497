package html

import android.text.Html
import android.text.Spanned

/**
 * Turns HTML text into styled text for a TextView.
 */
object HtmlUtils {
    fun fromHtml(html: String): Spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
}
