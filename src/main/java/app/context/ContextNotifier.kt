/*
 * Keeps the latest Context and hands it to listeners, both when attachContext stores a new one and
 * when a listener registers afterwards.
 */
package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * 保存当前的 Context，并在其可用时通知已注册的监听器
 */
class ContextNotifier {

    private val listeners = CopyOnWriteArraySet<ContextListener>()
    @Volatile
    private var context: Context? = null

    /**
     * Both methods lock the instance, so a listener added while an attach is running gets that
     * Context exactly once.
     */
    @Synchronized
    fun attachContext(context: Context) {
        this.context = context
        for (listener in listeners) {
            listener.onContextAttached(context)
        }
    }

    @Synchronized
    fun addListener(listener: ContextListener) {
        // A late listener gets the stored Context at once instead of waiting for the next attach.
        context?.let {
            listener.onContextAttached(it)
        }
        listeners.add(listener)
    }

    fun clearContext() {
        context = null
    }
}
