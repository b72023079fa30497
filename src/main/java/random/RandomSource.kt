package random

/**
 * A [RandomBase] that draws its numbers from a [java.util.Random].
 */
abstract class RandomSource : RandomBase() {
    abstract val random: java.util.Random

    override fun nextInt(): Int = random.nextInt()

    /**
     * until must be positive, or java.util.Random throws IllegalArgumentException.
     */
    override fun nextInt(until: Int): Int = random.nextInt(until)
}
