/*
 * Describes a payment status read through Gson field names, and decides from its pay type and end
 * date whether paid access is still valid.
 */
package name.sydalia.account.entity

import com.google.gson.annotations.SerializedName
import logger.Logger
import app.util.DateUtils
import java.io.Serializable

class PayResult(

    @SerializedName("code")
    val code: String,

    @SerializedName("payWay")
    val payWay: String?,

    @SerializedName("payPrice")
    val payPrice: String?,

    @SerializedName("payDate")
    val payDate: Long,

    @SerializedName("accountPayType")
    val accountPayType: String,

    /**
     * 可用结束日期
     *
     *
     * 如果收费截止日期在当前时间之前，就标志为不可用
     */
    @SerializedName("endDate")
    var endDate: Long
) : Serializable {

    val payType: PayType
        get() = if (accountPayType.isNullOrEmpty()) {
            PayType.Year
        } else PayType.valueOf(accountPayType)

    val isAvailable: Boolean
        get() {
            return if (payType == PayType.Forever) {
                true
            } else if (endDate >= System.currentTimeMillis()) {
                Logger.log("还没有过期:过期时间:" + DateUtils.formatDateTime(endDate))
                true
            } else {
                Logger.log("已过期:" + DateUtils.formatDateTime(endDate))
                false
            }

        }

    override fun toString(): String {
        return "PayResult(code='$code', payWay='$payWay', payPrice='$payPrice', payDate=$payDate, accountPayType=$accountPayType, endDate=$endDate)"
    }


}
