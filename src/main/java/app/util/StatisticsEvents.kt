/*
 * Builds a Properties object of string values for each analytics event and hands it with the event
 * name to StatisticsTracker.trackEvent.
 */
package app.util

import java.util.Properties

object StatisticsEvents {

    fun trackAbout(type: String, subType: String?) {
        val p = Properties()
        p.setProperty("type", type)
        // A null or empty subType is left out, so only the type key is sent.
        if (subType != null && subType.length != 0) {
            p.setProperty("subType", subType)
        }
        StatisticsTracker.trackEvent("about_item", p)
    }

    fun trackClickUrl(url: String, isCustomBrowser: Boolean) {
        StatisticsTracker.trackEvent(
            "base_click_url", Properties()
                .also { p ->
                    p.setProperty("url", url)
                    p.setProperty("isCustomBrowser", isCustomBrowser.toString())
                }
        )
    }
}
