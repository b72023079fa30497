/*
 * Declares the account server's calls for Retrofit. Each one is a form-encoded POST to a path
 * relative to the base URL, and each argument goes out as the form field its annotation names. A
 * call sends nothing until its Call is executed or enqueued. Three calls answer with an
 * AccountSession inside a CommonResult. The rest answer with a SimpleResult, an
 * AccountStatusResult, the app configuration or a CommonResult with untyped data.
 */
package pay2

import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.AccountStatusResult
import name.sydalia.account.entity.AppServerConfig
import name.sydalia.base.entity.CommonResult
import name.sydalia.base.entity.SimpleResult
import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

/**
 * The account server's calls, as PayCenter makes them. Every answer carries a code; 600 is success.
 */
interface AccountApi {
    /** Sends a verification code to the email. */
    @FormUrlEncoded
    @POST("account/code")
    fun checkEmailAccount(@Field("email") email: String, @Field("planCode") planCode: String,
                          @Field("deviceId") deviceId: String): Call<SimpleResult?>

    @FormUrlEncoded
    @POST("account/nickname")
    fun updateNickname(@Field("userid") userid: String, @Field("sessionId") sessionId: String,
                       @Field("nickname") nickname: String, @Field("planCode") planCode: String): Call<CommonResult<Any>?>

    /** The app's configuration for this version, with the session of the email if it has one. */
    @FormUrlEncoded
    @POST("app/init")
    fun fetchAppInit(@Field("planCode") planCode: String, @Field("email") email: String?,
                     @Field("deviceId") deviceId: String, @Field("versionCode") versionCode: Int): Call<CommonResult<AppServerConfig>?>

    /**
     * Needs only the sessionId, with no plan code or device fields, and answers with the
     * AccountSession.
     */
    @FormUrlEncoded
    @POST("account/info")
    fun getAccountInfo(@Field("sessionId") sessionId: String): Call<CommonResult<AccountSession>?>

    /**
     * Answers with its own AccountStatusResult type rather than a CommonResult.
     */
    @FormUrlEncoded
    @POST("account/exists")
    fun checkEmailRegistered(@Field("email") email: String, @Field("planCode") planCode: String): Call<AccountStatusResult?>

    /**
     * Only tells the server; the session kept on the device is not changed by this call.
     */
    @FormUrlEncoded
    @POST("account/logout")
    fun revokeSession(@Field("sessionId") sessionId: String): Call<SimpleResult?>

    /**
     * Sends the device id and type along with the credentials, as register does.
     */
    @FormUrlEncoded
    @POST("account/login")
    fun loginWithPassword(@Field("email") email: String, @Field("password") password: String, @Field("planCode") planCode: String,
                          @Field("deviceId") deviceId: String, @Field("deviceType") deviceType: String): Call<CommonResult<AccountSession>?>

    /** Sets a new password with the code sent to the email. */
    @FormUrlEncoded
    @POST("account/reset")
    fun registerWithCaptcha(@Field("email") email: String, @Field("password") password: String,
                            @Field("captcha") captcha: String, @Field("planCode") planCode: String): Call<CommonResult<Any>?>

    /**
     * Takes the same device fields as loginWithPassword and, like it, answers with an
     * AccountSession.
     */
    @FormUrlEncoded
    @POST("account/register")
    fun register(@Field("email") email: String, @Field("password") password: String, @Field("nickname") nickname: String,
                 @Field("planCode") planCode: String, @Field("deviceId") deviceId: String,
                 @Field("deviceType") deviceType: String): Call<CommonResult<AccountSession>?>

    /**
     * Names the app by appId instead of planCode, and spells the field userId where updateNickname
     * sends userid; form keys are sent exactly as written.
     */
    @FormUrlEncoded
    @POST("account/device")
    fun checkDeviceStatus(@Field("appId") appId: String, @Field("userId") userId: String,
                          @Field("deviceId") deviceId: String, @Field("deviceType") deviceType: String): Call<CommonResult<Any>?>
}
