/*
 * Groups immutable data classes for virtual payment config: a discount banner and recommended
 * apps. RecommendData wraps a titled list of Recommend entries.
 */
package name.sydalia.account.entity

/**
 * 虚拟支付配置
 */
object PayConfig {

    data class Discount(
        val bkColor: String = "",
        val link: String = "",
        val linkAction: String = "",
        val desc: String = "",
        val enable: Int = 0,
        val title: String = ""
    )

    data class Recommend(
        val desc: String = "",
        val icon: String = "",
        val packageName: String = "",
        val name: String = ""
    )

    /**
     * Unlike the other two, this class has no defaults, so every field must be supplied.
     */
    data class RecommendData(
        val title: String,
        val enable: Int,
        val data: List<Recommend>
    )
}
