/*
 * Base Application that stores itself in a companion property in onCreate, then installs a logger
 * named by the subclass's appName and starts statistics recording. The get, getContext,
 * getInstance and context accessors all return that one stored context.
 */
package name.sydalia.base

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import net.alvanex.LogFactory
import logger.Logger
import statistics.StatisticsRecord

abstract class AppContext : Application() {

    @SuppressLint("StaticFieldLeak")
    companion object  {

        @SuppressLint("StaticFieldLeak")
        lateinit var sAppContext: Context

        fun get(): Context = sAppContext

        fun getContext(): Context = sAppContext

        fun getInstance(): Context = sAppContext

        val context: Context
            @JvmName("context") get() = sAppContext
    }

    abstract val appName: String

    fun initLogger() {
        val logger = LogFactory.newLogger(appName)
        Logger.install(logger)
    }

    override fun onCreate() {
        super.onCreate()

        // Any accessor read before this line throws, because the property is lateinit.
        sAppContext = this

        initLogger()

        StatisticsRecord.initialize(this, false)

    }
}
