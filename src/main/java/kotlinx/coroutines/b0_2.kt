package kotlinx.coroutines

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

/**
 * Holds a failure cause together with a flag that tells whether it has been handled.
 */
public open class b0_2(
    @JvmField public val cause: Throwable,
    handled: Boolean = false
) {
    private companion object {
        /**
         * Updates _handled atomically without an extra atomic object per instance. The field must
         * stay a volatile Int named _handled.
         */
        val handledUpdater = AtomicIntegerFieldUpdater.newUpdater(b0_2::class.java, "_handled")
    }

    @Volatile
    private var _handled: Int = if (handled) 1 else 0

    public val handled: Boolean get() = handledUpdater.get(this) != 0

    /**
     * Only the first caller gets true. Later calls, or a cause built as handled, return false.
     */
    public fun makeHandled(): Boolean = handledUpdater.compareAndSet(this, 0, 1)

    override fun toString(): String = "${this::class.java.simpleName}[$cause]"
}
