/*
 * Carries the same payment fields and Gson names as PayResult but without code, and adds no
 * pay-type parsing or availability check; only endDate can be reassigned.
 */
package name.sydalia.account.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaySessionResult(@SerializedName("payWay")
                       val payWay: String?,
                       @SerializedName("payPrice")
                       val payPrice: String?,
                       @SerializedName("payDate")
                       val payDate: Long,
                       @SerializedName("accountPayType")
                       val accountPayType: String,
                       @SerializedName("endDate")
                       var endDate: Long) : Serializable {
}
