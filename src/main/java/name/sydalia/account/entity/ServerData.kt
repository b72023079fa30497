/*
 * Holds a payment record's fields and converts them into a PayResult whose expiry time depends on
 * the account type. The expiry is createdAt plus a fixed number of milliseconds chosen per type.
 */
package name.sydalia.account.entity

import app.util.DateUtils
import logger.Logger

data class ServerData(
    val accountUuid: String="",
    val accountType: String ="",
    val createdAt: Long = -1,
    val nickname: String = "",
    val objectId: String = "",
    val orderNumber: String = "",
    val price: String = "",
    val payWay: String = ""
){
    fun toLocalData():PayResult{
        // One year is counted as 365 days, which is 31,536,000,000 ms.
        val year: Long = 365L * 24 * 60 * 60 * 1000
        Logger.log("create time:"+DateUtils.formatDateTime(this.createdAt))
        // Any type not matched below keeps a ten-year validity. For example, createdAt 0 gives
        // 315,360,000,000.
        var validTime = this.createdAt+10*year
        // Enum valueOf throws IllegalArgumentException when accountType names no constant, so the
        // conversion fails before a result is built.
        val type = PayType.valueOf(this.accountType)
        if (type==PayType.Year){
            validTime = this.createdAt+year
        }
        if (type==PayType.DayOne){
            validTime = this.createdAt+24*60*60*1000L
        }
        if (type==PayType.DayThree){
            validTime = this.createdAt+ 3* 24*60*60*1000L
        }
        if (type==PayType.MouthOne){
            // A month is counted as 30 days, which is 2,592,000,000 ms.
            validTime = this.createdAt+ 30L* 24*60*60*1000
        }
        if (type==PayType.MouthSix){
            // Six months is 180 days, which is 15,552,000,000 ms.
            validTime = this.createdAt+ 6* 30L* 24*60*60*1000
        }
        // The nickname, objectId and orderNumber fields are not carried into the result.
        return PayResult(accountUuid,payWay,price,this.createdAt,accountType,validTime)
    }

    override fun toString(): String {
        return "ServerData(accountUuid='$accountUuid', accountType='$accountType', createdAt=$createdAt, nickname='$nickname', objectId='$objectId', orderNumber='$orderNumber', price='$price', payWay='$payWay')"
    }

}
