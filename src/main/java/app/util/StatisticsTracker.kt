/*
 * Exposes page-view and event calls keyed by name; page-view parameters are turned into string
 * Properties alongside page_name.
 */
package app.util

import java.util.Properties

object StatisticsTracker {
    const val NAME="Statistics"
    fun recordPageView(pageName: String) =
        recordPageViewWithParams(pageName, null)


    fun recordPageViewWithParams(pageName: String, params: Map<String, Any?>?) {
        val properties = Properties()
        properties.setProperty("page_name", pageName)
        params?.keys?.forEach {
            // toString on a null map value gives the text "null".
            properties.setProperty(it, params[it].toString())
        }
    }

    fun trackEvent(name: String, properties: Properties) {
    }

}
