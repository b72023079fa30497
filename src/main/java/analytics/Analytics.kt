/*
 * Sends named events to StatisticsTracker with empty properties. track with a type adds it as the
 * single "type" property, and log and the one-argument track are aliases of trackEvent.
 */
package analytics

import app.util.StatisticsTracker
import java.util.Properties

/**
 * Usage events of the screens, handed to [StatisticsTracker].
 */
object Analytics {
    fun trackEvent(name: String) = StatisticsTracker.trackEvent(name, Properties())

    fun track(name: String) = trackEvent(name)

    fun track(name: String, type: String) =
        StatisticsTracker.trackEvent(name, Properties().apply { setProperty("type", type) })

    fun log(name: String) = trackEvent(name)
}
