package app.util

import java.util.Properties

object StatisticsTracker {
    const val NAME="Statistics"
    fun recordPageView(pageName: String) =
        recordPageViewWithParams(pageName, null)


    fun recordPageViewWithParams(pageName: String, params: Map<String?, String?>?) {
        val properties = Properties()
        properties.setProperty("page_name", pageName)
        // Properties rejects null keys and values, so a null entry in params throws here.
        params?.keys?.forEach {
            properties.setProperty(it, params[it])
        }
    }

    /**
     * Events are accepted and dropped; nothing is recorded.
     */
    fun trackEvent(name: String, properties: Properties) {
    }

}
