/*
 * Immutable set of payment request fields with snake_case names, including the signature, notify
 * URL and order identifiers.
 */
package name.sydalia.account.entity

/**
 * 支付请求参数
 */
data class XorPayParam (val name : String, val pay_type : String, val price : String, val order_id : String
    , val notify_url : String, val sign : String, val order_uid : String, val more : String) {

    /**
     * The printed text includes every field, the sign value among them.
     */
    override fun toString(): String {
        return "XorPayParam(name='$name', pay_type='$pay_type', price='$price', order_id='$order_id', notify_url='$notify_url', sign='$sign', order_uid='$order_uid', more='$more')"
    }
}
