package random

import java.util.Random

/**
 * Random source that keeps a separate [Random] instance for each thread.
 */
public class ThreadLocalRandomProvider : RandomSource() {
    private val randomThreadLocal: RandomThreadLocal = RandomThreadLocal()
    /**
     * Read on every access rather than cached, so each call gets the Random of the calling thread.
     */
    override val random: Random
        get() = randomThreadLocal.get()
}
