package keys

/**
 * The payment service's credentials for the two reservoirs. This tree holds no real key: the
 * values are empty, so no order can be signed for the real service.
 */
object AppKeys {
    /**
     * The reservoir used by default; the aid and secret below come in one pair per reservoir.
     */
    fun defaultReservoir(): String = "default"

    fun defaultAid(): String = ""

    fun otherAid(): String = ""

    fun defaultAppSecret(): String = ""

    fun otherAppSecret(): String = ""
}
