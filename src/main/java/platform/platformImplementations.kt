package platform

import random.RandomBase
import random.ThreadLocalRandomProvider

/**
 * The implementations that this platform provides.
 */
object platformImplementations {
    /**
     * Each call returns a new provider.
     */
    fun defaultRandom(): RandomBase = ThreadLocalRandomProvider()
}
