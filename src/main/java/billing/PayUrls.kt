package billing

/**
 * Addresses of the payment flow.
 */
object PayUrls {
    /** Where the payment service reports a paid order: the account server. */
    fun notifyUrl(): String = (System.getProperty("habit.accountServer") ?: "https://api.app.example/") + "pay/notify"
}
