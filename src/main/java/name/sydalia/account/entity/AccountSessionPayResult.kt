/*
 * Pay result response: a code, a message and a nested State whose value defaults to 4.
 */
package name.sydalia.account.entity

data class AccountSessionPayResult(
    val code: Int = 0,
    val msg: String = "",
    val state: State = State()
) {
    data class State(
        val value: Int = 4,
        val tip: String = ""
    )
}
