/*
 * Account status response whose data State carries a check code.
 */
package name.sydalia.account.entity

data class AccountStatusResult(
    val code: Int = 0,
    val msg: String = "",
    val data: State = State()
) {

    companion object {
        /**
         * Companion factories build a State from AccountCheckStatus values, each with an empty
         * tip.
         */
        fun gotoLogin(): State {
            return State(AccountCheckStatus.GotoLogin.getValue(), "");
        }

        fun gotoModify(): State {
            return State(AccountCheckStatus.ModifyPassword.getValue(), "");
        }
    }

    data class State(
        val value: Int = 4,
        val tip: String = ""
    )
}
