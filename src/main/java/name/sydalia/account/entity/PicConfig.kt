/*
 * Holds pay-screen configuration, including prices, guide text, a tip banner, app version,
 * discount and recommendations, with helpers that replace unset values with defaults.
 */
package name.sydalia.account.entity


data class PicConfig(val foreverPrice : Float = 0f // 永久用户价格
                     ,val guideDesc : String = ""
                     ,val guideTitle : String = ""
                     ,var halfYearPrice : Float = 0f // 半年用户价格
                     ,val oneMouthPrice : Float = 0f // 按月用户价格
                     ,val yearPrice : Float = 0f // 年用户价格
                     ,val tipEnable : Int  = 0
                     ,val tipTitle : String = ""
                     ,val tipContent : String = ""
                     ,val tipLinkContent : String = ""
                     ,val tipLinkAction : String  = "" // action
                     ,val tipLink : String = "" // 超链接
                     , var appVersion : AppVersion
                     , var discount : PayConfig.Discount? // 优惠券
                     , var recommendList : PayConfig.RecommendData?) {

    /**
     * A price of exactly zero means unset, so the forever price falls back to 28 and formatYear
     * falls back to 10.
     */
    fun formatForever() : Float {
        return if (foreverPrice == 0f) 28f else foreverPrice
    }

    fun formatGuide() : String {
        return if(guideDesc.isEmpty()) "解锁付费版，获取更多功能" else guideDesc
    }

    fun formatYear() : Float {
        return if(yearPrice == 0f) 10f else yearPrice
    }

    /**
     * The tip shows when tipEnable is 1 or the discount is enabled; a null discount counts as
     * disabled, and tipNew checks the discount alone.
     */
    fun hasTip() : Boolean {
        return tipEnable == 1 || discount?.enable == 1
    }

    fun tipNew() : Boolean {
        return discount?.enable == 1
    }
}
