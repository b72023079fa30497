package statistics

import android.app.Application

/**
 * Start of the usage statistics. No statistics service is reached: like app.util.StatisticsTracker,
 * which takes the events, it records nothing beyond what it was started with.
 */
object StatisticsRecord {
    var application: Application? = null
        private set
    var debug = false
        private set

    /**
     * Keeps the application and the flag only; a second call replaces them.
     */
    fun initialize(application: Application, debug: Boolean) {
        this.application = application
        this.debug = debug
    }
}
