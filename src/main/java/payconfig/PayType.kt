package payconfig

/**
 * How the user pays. Also reached as payment.PayType.
 */
enum class PayType {
    alipay, wepay
}
