package name.sydalia.account.entity

/**
 * The plan of an account, from its combo_period_type. A plan with an end date counts as none here:
 * its end date is shown instead.
 */
enum class ComboType(private val timeTip: String) {
    none(""),
    forever("永久有效");

    /**
     * Empty for none, where the end date is shown instead.
     */
    fun getTimeTip(): String = timeTip

    fun isForever(): Boolean = this == forever
}
