package random

/**
 * One [java.util.Random] for each thread.
 */
class RandomThreadLocal : ThreadLocal<java.util.Random>() {
    /**
     * Created on a thread's first get, so no two threads share one instance.
     */
    override fun initialValue(): java.util.Random = java.util.Random()
}
