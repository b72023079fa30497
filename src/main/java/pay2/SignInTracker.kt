package pay2

import app.util.StatisticsTracker
import java.util.Properties

/**
 * Usage events of the account pages, handed to StatisticsTracker.
 */
object SignInTracker {
    /**
     * Kept for the whole process and written only through setLoginStarted.
     */
    var loginStarted = false
        private set

    fun setLoginStarted(started: Boolean) {
        loginStarted = started
    }

    /**
     * Each click is one account_click event, told apart by its name property.
     */
    fun trackClick(name: String) = StatisticsTracker.trackEvent("account_click", Properties().apply { setProperty("name", name) })
}
