package name.sydalia.account.wrap

import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.LoginFor
import java.io.Serializable

/**
 * What a login or logout broadcast carries: the session (none after logout) and why the login was
 * made.
 */
class LoginResult(val session: AccountSession?) : Serializable {
    /**
     * Set apart from the session; left null, the result does not go on to pay.
     */
    var loginFor: LoginFor? = null

    /** A login made on the way to paying goes on to pay. */
    val shouldAutoPay: Boolean
        get() = loginFor == LoginFor.pay
}
