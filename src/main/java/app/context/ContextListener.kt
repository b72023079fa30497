package app.context

import android.content.Context

/**
 * Told when a [ContextNotifier] gets its context.
 */
fun interface ContextListener {
    /**
     * A fun interface, so a Kotlin lambda can be passed as the listener.
     */
    fun onContextAttached(context: Context)
}
