package name.sydalia.account.entity

/**
 * What the account check tells the form to do with an email: log in (the account exists) or set a
 * new password.
 */
enum class AccountCheckStatus(private val value: Int) {
    GotoLogin(1),
    ModifyPassword(2);

    /**
     * Compare this with the server's status number, as the login step does.
     */
    fun getValue(): Int = value
}
