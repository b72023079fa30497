package name.sydalia.account.entity

/**
 * Why the login page was opened: a plain login, or a login on the way to paying.
 */
enum class LoginFor {
    /**
     * Only pay makes a login result go on to pay.
     */
    normal, pay
}
