/*
 * Holds the fields of one payment request; callback_url is set after construction and, being
 * outside the constructor, is left out of data-class equality and copy.
 */
package name.sydalia.account.entity

data class PayParam(val url:String,val app_id:String,val description:String,val amount_total:Int,val out_trade_no:String,val sign:String){

    var callback_url : String? = null

    override fun toString(): String {
        return "PayParam(url='$url', app_id='$app_id', description='$description', amount_total=$amount_total, sign='$sign', out_trade_no=$out_trade_no, callback_url=$callback_url)"
    }


}
