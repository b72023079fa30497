package pay

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The payment service's order call: it answers {status: "ok", aoid, info: {qr}} for an order it
 * accepted.
 */
interface PayApi {
    /**
     * Every field is sent as form text, price included. The body is untyped, so the caller reads
     * status, aoid and qr itself.
     */
    @FormUrlEncoded
    @POST("api/pay/{aid}")
    fun createOrder(
        @Path("aid") aid: String,
        @Field("name") name: String,
        @Field("pay_type") payType: String,
        @Field("price") price: String,
        @Field("order_id") orderId: String,
        @Field("notify_url") notifyUrl: String,
        @Field("sign") sign: String,
        @Field("order_uid") orderUid: String,
        @Field("more") more: String
    ): Call<Any?>
}
