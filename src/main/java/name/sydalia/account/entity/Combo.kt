/*
 * Describes a top-up package whose prices are held in hundredths and shown as yuan strings. The
 * reservoir field decides which AppKeys aid and secret the package uses.
 */
package name.sydalia.account.entity

import keys.AppKeys

/**
 * 充值套餐
 */

data class Combo(val periodTitle: String,
                 val periodType: String,
                 val amount: Int,
                 val guide: String,
                 var strikePrice: Int = 0, //划线价格
                 var reservoir: String = AppKeys.defaultReservoir(),
                 var badge: String? = null) {

    /**
     * Declared in the body, so it is left out of equals, hashCode and copy.
     */
    var isSelect: Boolean = false

    fun formatStrikeTitle(): String {
        if (strikePrice <= 0) return ""
        // Example: strikePrice 1990 gives "¥19.9", and 2000 gives "¥20.0" because Float.toString
        // is used.
        return "¥" + strikePrice/100f
    }

    fun formatTitle():String{
        return "¥${amount/100f} $periodTitle"
    }

    val aid: String get(){
        // Any reservoir other than the default maps to the other keys; appSecret follows the same
        // rule.
        return if(reservoir == AppKeys.defaultReservoir()){
            AppKeys.defaultAid()
        }else{
            AppKeys.otherAid()
        }
    }
    
    val appSecret: String get(){
        return if(reservoir == AppKeys.defaultReservoir()){
            AppKeys.defaultAppSecret()
        }else{
            AppKeys.otherAppSecret()
        }
    }
}
