/*
 * Sends two analytics events through StatisticsTracker, each carrying one property in a Properties
 * object; the Boolean is sent as "true" or "false".
 */
package pay2

import app.util.StatisticsTracker
import java.util.Properties

object AccountAnalytics {

    fun trackAccountType(type: String) {
        val pro = Properties()
        pro.setProperty("type", type)
        StatisticsTracker.trackEvent("account_info", pro)
    }

    fun trackPayActivityShow(isPayUser: Boolean) {
        val pro = Properties()
        pro.setProperty("isPayUser", isPayUser.toString())
        StatisticsTracker.trackEvent("pay_activity_show", pro)
    }

}
