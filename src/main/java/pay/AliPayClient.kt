/*
 * Creates payment orders on a remote pay server through Retrofit and returns a launch URL through
 * a callback. pay reads the current session and pay info, then builds an order id, an extra string
 * and an MD5 signature before enqueuing createOrder. The asynchronous response is parsed as JSON.
 * When its status is ok, the qr value from info is appended to a fixed alipays scheme URL, which
 * is handed to callback.onSuccess. One instance is shared through getInstance and is created
 * lazily with the application context.
 */
package pay

import android.content.Context
import com.google.gson.GsonBuilder
import logger.Logger
import net.alvanex.HttpLogger
import name.sydalia.account.entity.Combo
import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import pay2.AccountRepository
import pay2.DataCleaner
import pay2.PayCenter
import billing.PayUrls
import app.util.ResultCallback
import java.util.concurrent.TimeUnit

class AliPayClient(private val context: Context) {

    companion object {
        // 定义静态变量，volatile保证线程的可见性和禁止指令重排序
        @Volatile
        private var INSTANCE: AliPayClient? = null

        /**
         * Double-checked locking: the volatile field lets the first, unlocked check skip the lock
         * once an instance exists. The second check inside the lock stops two threads from both
         * creating one.
         */
        fun getInstance(): AliPayClient {
            if (INSTANCE == null) {
                synchronized(AliPayClient::class) {
                    if (INSTANCE == null) {
                        INSTANCE = AliPayClient(AppContext.get())
                    }
                }
            }
            return INSTANCE!!
        }
    }
    val TAG = "AliService"

    private var api: PayApi? = run {
        val logInterceptor = HttpLoggingInterceptor(HttpLogger())
        // BODY level logs full request and response bodies through HttpLogger.
        logInterceptor.level = HttpLoggingInterceptor.Level.BODY
        val gson = GsonBuilder()
            .create()
        Retrofit.Builder().apply {
            // The system property habit.payServer replaces the default base URL when it is set.
            baseUrl(System.getProperty("habit.payServer") ?: "https://xorpay.com/")
            client(
                OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addNetworkInterceptor(logInterceptor)
                    .retryOnConnectionFailure(true)
                    .build()
            )
            addConverterFactory(GsonConverterFactory.create(gson))
        }.build().create(PayApi::class.java)
    }

    private val sessionManager = AccountRepository()

    private fun buildOrderId(accountFlag: String): String {
        // Only the last four digits of the millisecond clock are kept. For example, a clock of
        // 98765 gives 8765, producing "ORD" + accountFlag + "8765".
        val timestamp = System.currentTimeMillis() % 10_000
        return "ORD$accountFlag$timestamp"
    }

    private fun buildOrderExtra(accountFlag: String, accountKey: String, combo: Combo, deviceId: String): String {
        // Fields are joined with hyphens in this order: flag, key, period type, amount, device id.
        return accountFlag + "-" + accountKey + "-" + combo.periodType + "-" + combo.amount + "-" + deviceId
    }


    fun pay(combo: Combo, deviceId: String, callback: ResultCallback<String?>) {
        val payInfo = PayCenter.getInstance().getPayInfo()
        // A logged-in session is required; a null session throws here.
        val session = sessionManager.getSession()!!
        val orderId = this.buildOrderId(session.sessionId)
        val orderExtra = this.buildOrderExtra(session.sessionId, payInfo.accountKey(), combo, deviceId)
        val name = payInfo.orderName()
        val type = "alipay"
        // combo.amount is in hundredths, so 1990 becomes "19.90".
        val amount = String.format("%.2f", combo.amount.toDouble() / 100)
        val notifyUrl = PayUrls.notifyUrl()
        val aid = combo.aid
        // The signature covers name, type, amount, orderId, notifyUrl and appSecret concatenated
        // in that order. Changing any value, or the order, changes sign.
        val sign = DataCleaner.md5(name + type + amount + orderId + notifyUrl + combo.appSecret)
        Logger.tag(TAG).log("name is $name amount is $amount orderId is $orderId sign is $sign order_uid is ${session.email}")
        val result: Call<Any?> = api!!.createOrder(
            aid, name, type, amount, orderId, notifyUrl, sign, session.email, orderExtra
        )

        result.enqueue(object : Callback<Any?> {
            override fun onFailure(call: Call<Any?>, t: Throwable) {
                // Network and conversion failures are reported as the throwable's message followed
                // by "(-1)".
                callback.onFailure("${t.message}(-1)")
                Logger.tag(TAG).log("${t.message}(-1)")
            }

            override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
                if (response.isSuccessful) {
                    val body = response.body() ?: return
                    // The body is deserialized as a generic object, so it is turned back into JSON
                    // text to read its fields with JSONObject.
                    val payResultStr = AppUtils.getGson().toJson(body)
                    Logger.tag(TAG).log("result is $payResultStr")
                    val payResult = JSONObject(payResultStr)
                    val status = payResult.optString("status")
                    if (status == "ok") {
                        val aoid = payResult.optString("aoid")
                        val info = payResult.optJSONObject("info")
                        // A missing info object or qr field yields an empty string, and the
                        // resulting URL still goes to onSuccess.
                        val qr = if (info != null && info.has("qr")) info.optString("qr") else ""
                        val payUrl = "alipays://platformapi/startapp?appId=20000067&url=" + qr
                        Logger.tag(TAG).log("payUrl is $payUrl")
                        callback.onSuccess(payUrl)
                    } else {
                        callback.onFailure("$status")
                        Logger.tag(TAG).log("xorpay error is $status")
                    }
                } else {
                    Logger.tag(TAG).log("${response.message()} - ${response.code()}")
                }
            }
        })
    }
}
