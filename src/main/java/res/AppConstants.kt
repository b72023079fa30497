package res

/**
 * The app's fixed addresses and names.
 */
object AppConstants {
    /**
     * These are const, so callers inline the values; a change needs the callers rebuilt.
     */
    const val websiteUrl = "https://docs.example/habit/"
    const val feedbackUrl = "https://docs.example/habit/feedback.html"
    const val qaUrl = "https://help.example/docs/qa.html"
    const val helpPage = "https://help.example/docs/points.html"
    /**
     * The same page as helpPage.
     */
    const val moreInfoUrl = "https://help.example/docs/points.html"

    /** The app's help pages. */
    fun helpUrl(): String = "https://help.example/docs/"

    /** The questions and answers page. */
    fun qaUrl(): String = qaUrl

    /** The page that explains points. */
    fun getHelpUrl(): String = helpPage

    /** The folder of the app on the WebDAV server. */
    fun getWebDavFolder(): String = "LightPlus"

    /** The name of the file that an export writes. */
    fun getExportFileName(): String = "habit_export.json"
}
