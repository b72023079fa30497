package payconfig

/**
 * How the user pays.
 */
enum class PayType {
    /**
     * Lowercase names; name() and valueOf use exactly these spellings.
     */
    alipay, wepay
}
