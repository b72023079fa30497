package text

import java.nio.charset.Charset

/**
 * The charsets the app writes with.
 */
object AppCharsets {
    val DEFAULT: Charset = Charsets.UTF_8
}
