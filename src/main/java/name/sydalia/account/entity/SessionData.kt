/*
 * Holds the same payment fields as ServerData and derives a PayResult with identical expiry rules.
 */
package name.sydalia.account.entity

import app.util.DateUtils
import logger.Logger

data class SessionData(
    val accountUuid: String = "",
    val accountType: String = "",
    val createdAt: Long = -1,
    val nickname: String = "",
    val objectId: String = "",
    val orderNumber: String = "",
    val price: String = "",
    val payWay: String = ""
){
    fun toLocalData():PayResult{
        val year: Long = 365L * 24 * 60 * 60 * 1000
        Logger.log("create time:"+DateUtils.formatDateTime(this.createdAt))
        // The default is a ten-year validity, 315,360,000,000 ms past createdAt, unless a type
        // below overrides it.
        var validTime = this.createdAt+10*year
        // An accountType that names no PayType constant makes valueOf throw
        // IllegalArgumentException.
        val type = PayType.valueOf(this.accountType)
        if (type==PayType.Year){
            validTime = this.createdAt+year
        }
        // The checks are independent, and at most one matches, since each compares against a
        // different constant.
        if (type==PayType.DayOne){
            validTime = this.createdAt+24*60*60*1000L
        }
        if (type==PayType.DayThree){
            validTime = this.createdAt+ 3* 24*60*60*1000L
        }
        if (type==PayType.MouthOne){
            // A month is taken as 30 days, which is 2,592,000,000 ms.
            validTime = this.createdAt+ 30L* 24*60*60*1000
        }
        if (type==PayType.MouthSix){
            // Six 30-day months is 15,552,000,000 ms.
            validTime = this.createdAt+ 6* 30L* 24*60*60*1000
        }
        // Only the account, payment, price and time fields reach PayResult.
        return PayResult(accountUuid,payWay,price,this.createdAt,accountType,validTime)
    }

    override fun toString(): String {
        return "ServerData(accountUuid='$accountUuid', accountType='$accountType', createdAt=$createdAt, nickname='$nickname', objectId='$objectId', orderNumber='$orderNumber', price='$price', payWay='$payWay')"
    }

}
