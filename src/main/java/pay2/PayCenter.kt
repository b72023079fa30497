/*
 * Serves as the app's single client for account and payment requests. The constructor builds one
 * OkHttp client and one Retrofit AccountApi, and each request method enqueues one call and turns
 * the answer into a ResultCallback success or failure, or a DeviceStatusListener call. Most
 * requests send the planCode of the PayInfo given to setPayInfo, so setPayInfo must run first. The
 * saved session, device id and server config are read from and written to sessionStore, and
 * setProUser starts or stops it. fetchAccountStatus ties these together: it stores the returned
 * config and session, updates the pro flag, may start WebDavSync, then reports back and dispatches
 * the result code on the main thread.
 */
package pay2

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import app.util.DateUtils
import app.util.ResultCallback
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import event.EventCenter
import logger.Logger
import net.alvanex.HttpLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import name.sydalia.account.AccountFormActivity
import name.sydalia.account.entity.AccountSession
import name.sydalia.account.entity.AccountStatusResult
import name.sydalia.account.entity.AppServerConfig
import name.sydalia.account.entity.LoginFor
import name.sydalia.base.AppContext
import name.sydalia.base.AppUtils
import name.sydalia.base.WebDavSync
import name.sydalia.base.entity.CommonResult
import name.sydalia.base.entity.SimpleResult
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import pay.PayInfo
import java.util.concurrent.TimeUnit

/**
 * 付款领域模块，存储和处理关于付款,账户的逻辑
 */
class PayCenter {
    /**
     * Holds the saved session, device id and app config; every session read in this class goes
     * through it, so nothing here caches a session of its own.
     */
    private val sessionStore = AccountRepository()

    val apiHost = "api.app.example"
    private val stagingHost = "stg-preview.app.example"
    private val localHost = "192.168.0.149:3000"
    private val devHost = "10.1.189.79:3000"

    // 由 setPayInfo 赋值
    private lateinit var payInfo: PayInfo

    /**
     * Renames the Kotlin getter to proUser() for the JVM, because the property getter and the
     * isProUser() function below would otherwise both compile to the same isProUser() signature.
     */
    @get:JvmName("proUser")
    var isProUser = false
        /**
         * Only setProUser writes the flag, which keeps it in step with the sessionStore start/stop
         * and the event that setProUser posts.
         */
        private set

    fun isProUser(): Boolean = isProUser

    /**
     * Assigned once in init and shared by the Retrofit api below.
     */
    val httpClient: OkHttpClient
    /**
     * Every request reaches the server through api?., so while this is null a method returns
     * without enqueuing anything and its callback is never called.
     */
    private var api: AccountApi? = null

    companion object {

        @Volatile
        @get:JvmName("instanceOrCreate")
        private var instance: PayCenter? = null
            get() {
                if (field == null) {
                    synchronized(PayCenter::class) {
                        if (field == null) {
                            field = PayCenter()
                        }
                    }
                }
                return field
            }

        /**
         * The custom getter creates the instance on first read and returns the field it just set,
         * so the !! here only narrows the type.
         */
        fun getInstance(): PayCenter {
            return instance!!
        }


        /**
         * Passes the reason as its enum name in the "fromWay" extra, so the receiving screen has
         * to compare names. SignInTracker is marked only after the activity start has been
         * requested.
         */
        fun startLogin(context: Context?, reason: LoginFor = LoginFor.normal) {
            val intent = Intent(context, AccountFormActivity::class.java)
            intent.putExtra("fromWay", reason.name)
            context?.startActivity(intent)
            SignInTracker.setLoginStarted(true)
        }
    }

    /**
     * Builds Gson, the logging interceptor, the HTTP client and the Retrofit api in that order,
     * because each step uses the one before it.
     */
    init {
        val gson = GsonBuilder()
                .create()
        val interceptor = HttpLoggingInterceptor(HttpLogger())
        // Reads the FLAG_DEBUGGABLE bit of the app flags; when AppContext.context is null the
        // flags count as 0, so the build is treated as not debuggable and logging falls back to
        // BASIC instead of full BODY output.
        val debuggable = ((AppContext.context?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        interceptor.level = (
            if (debuggable) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.BASIC
        )

        // Connect and read each time out after 10 seconds. Added as a network interceptor, the
        // logger sees the request as it goes on the wire, after redirects and retries.
        val builder = OkHttpClient.Builder()
        builder
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .addNetworkInterceptor(interceptor)
                .retryOnConnectionFailure(true)
        httpClient = builder.build()
        // The system property habit.accountServer, when set, replaces the default base URL.
        // Retrofit needs a base URL that ends in "/", which is why the default has one appended.
        val domain = System.getProperty("habit.accountServer") ?: ("https://$apiHost" + "/")
        // api is created whether or not the network is up, so a request made offline fails
        // through its callback instead of being skipped for the life of the process.
        api = Retrofit.Builder()
                .baseUrl(domain)
                .client(httpClient)
                // Answers are handled on the main thread, as Retrofit does on a device.
                .callbackExecutor { android.os.Handler(android.os.Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(AccountApi::class.java)
    }


    /**
     * Must be called before any method that reads payInfo. Otherwise the lateinit property throws
     * UninitializedPropertyAccessException. A later call replaces the info for all requests made
     * after it.
     */
    fun setPayInfo(info: PayInfo) {
        payInfo = info
        Logger.tag("PayCenter").info("appInit update  IPayInfo ")
    }


    /**
     * Uses the failure ladder shared by most methods here. A transport error passes t.message, a
     * non-2xx reply passes the HTTP message, and a missing body or one whose isSuccess is false
     * passes the server msg, which is null when there is no body. On success the callback gets
     * null, not the body.
     */
    fun checkEmailAccount(email: String, deviceId: String, callback: ResultCallback<Any>) {
        val call = api?.checkEmailAccount(email, payInfo.planCode, deviceId)
        call?.enqueue(object : Callback<SimpleResult?> {
            override fun onFailure(call: Call<SimpleResult?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<SimpleResult?>,
                response: Response<SimpleResult?>
            ) {
                if (!response.isSuccessful) {
                    Logger.debug("网络异常")
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                if (result == null || !result.isSuccess) {
                    callback.onFailure(result?.msg)
                    Logger.warn("login fail  msg is " + result?.msg)
                } else {
                    Logger.debug("login success  msg is " + result.msg)
                    callback.onSuccess(null)
                }
            }
        })
    }

    /**
     * Follows the same ladder as checkEmailAccount, but on success it hands the whole CommonResult
     * to the callback rather than only its data.
     */
    fun updateNickname(
        userid: String,
        sessionId: String,
        nickname: String,
        callback: ResultCallback<Any>
    ) {
        val call = api?.updateNickname(userid, sessionId, nickname, payInfo.planCode)
        call?.enqueue(object : Callback<CommonResult<Any>?> {
            override fun onFailure(call: Call<CommonResult<Any>?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<CommonResult<Any>?>,
                response: Response<CommonResult<Any>?>
            ) {
                if (!response.isSuccessful) {
                    Logger.debug("网络异常")
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                if (result == null || !result.isSuccess) {
                    callback.onFailure(result?.msg)
                    Logger.warn("login fail  msg is " + result?.msg)
                } else {
                    Logger.debug("login success  msg is " + result.msg)
                    callback.onSuccess(result)
                }
            }
        })
    }


    /**
     * 更新 pro 状态并发出通知
     */
    fun setProUser(isPro: Boolean) {
        // The flag is set first and the event is posted last, after sessionStore has been started
        // or stopped, so receivers of the event see the new state. When called from
        // fetchAccountStatus this whole method runs on an IO thread.
        isProUser = isPro
        if (isPro) {
            // The channel is assigned before start() so the store starts with it.
            sessionStore.channel = "facle"
            sessionStore.start()
            Logger.tag("PayCenter").info("设置 biu status 通过检查服务器状态")
        } else {
            sessionStore.stop()
        }
        EventCenter.postWithExtra("name.sydalia.account.isProUser", isPro)
    }


    /**
     * Sends planCode, the saved session's email (null when no session is saved), the device id and
     * the app version code.
     */
    fun fetchAccountStatus(callback: ResultCallback<Any>) {
        val accountSession = sessionStore.getSession()
        var email: String? = null
        if (accountSession != null) {
            email = accountSession.email
        }
        val deviceId = sessionStore.getDeviceId()
        val appVersionCode = AppUtils.getVersionCode(AppContext.context)
        val call = api?.fetchAppInit(payInfo.planCode, email, deviceId, appVersionCode)
        call?.enqueue(object : Callback<CommonResult<AppServerConfig>?> {
            override fun onFailure(call: Call<CommonResult<AppServerConfig>?>, t: Throwable) {
                // The error is logged only when a message exists, but the callback is still called
                // with t.message even when that is null.
                if (t != null && t.message != null) {
                    Logger.tag("PayCenter").error(t.message!!)
                }
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<CommonResult<AppServerConfig>?>,
                response: Response<CommonResult<AppServerConfig>?>
            ) {
                // errorBody().string() reads the error body, so it can only be read once.
                if (!response.isSuccessful) {
                    Logger.tag("PayCenter")
                        .info("response.error " + response.errorBody()?.string())
                    callback.onFailure(response.message())
                } else {
                    val result: CommonResult<AppServerConfig>? = response.body()
                    val data = result?.data as AppServerConfig?;
                    // A body whose data is null counts as a failure even when its isSuccess flag
                    // is true, and handleResultCode is not run for it.
                    if (null == result || null == data) {
                        Logger.tag("PayCenter").info("appInit result is null")
                        callback.onFailure(result?.msg)
                        return
                    }
                    if (result.isSuccess) {
                        Logger.tag("PayCenter").info("appInit result is $result")
                        val data = result.data as AppServerConfig?
                        if (data != null) {
                            // Saving runs on Dispatchers.IO in GlobalScope, so it is not tied to
                            // any screen's lifetime. The inner Main launch starts only after the
                            // config and session are stored, so the callback never runs before the
                            // new session is readable.
                            GlobalScope.launch(Dispatchers.IO) {
                                sessionStore.saveAppConfig(data)
                                val session = data.session
                                if (session != null) {
                                    sessionStore.saveSession(session)
                                    setProUser(session.isPro) // 更新 pro 用户
                                    // Sync starts only for a pro session whose notice has not been
                                    // shown yet. A session that is not forever always starts it. A
                                    // forever session starts it only when its start date is
                                    // unknown or recent; for example, a start 3 days ago gives 3 ≤
                                    // 7 and starts sync, while a start 10 days ago gives 10 and
                                    // does not.
                                    if (session.isPro && !sessionStore.hasShownProNotice()) {
                                        if (session.isForever) { // 永久会员
                                            // A combo_begin_date of zero or less is treated as an
                                            // unknown start, and sync starts without the age
                                            // check.
                                            if (session.combo_begin_date <= 0 || (System.currentTimeMillis() - session.combo_begin_date) / DateUtils.oneDayMillis <= 7) { // 开始日期未知或开通七天以内
                                                WebDavSync.startSync()
                                            }
                                        } else {
                                            WebDavSync.startSync()
                                        }
                                    }
                                }
                                // The caller receives only data.version, not the whole config;
                                // result codes are turned into events right after.
                                GlobalScope.launch (Dispatchers.Main) {
                                    callback.onSuccess(data.version)
                                    handleResultCode(result)
                                }
                            }
                        }
                    } else {
                        // A non-success reply that still carries data ends here with the server
                        // msg; no events are posted for its code.
                        Logger.tag("PayCenter").info("appInit result is $result")
                        callback.onFailure(result.msg)
                    }

                }
            }
        })
    }

    /**
     * A saved session is required. With none, the !! throws NullPointerException before any
     * request is made, so callers can check hasSession() first.
     */
    fun queryCurrentSession(callback: ResultCallback<Any>) {
        val accountSession = sessionStore.getSession()
        val sessionId = accountSession!!._id
        val call = api?.getAccountInfo(sessionId)
        call?.enqueue(object : Callback<CommonResult<AccountSession>?> {
            override fun onFailure(call: Call<CommonResult<AccountSession>?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<CommonResult<AccountSession>?>,
                response: Response<CommonResult<AccountSession>?>
            ) {
                if (!response.isSuccessful) {
                    Logger.debug("网络异常 " + response.message())
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                Logger.tag("PayCenter").info("msg:" + result?.msg)
                if (result == null || !result.isSuccess) {
                    callback.onFailure(result?.msg)
                } else {
                    callback.onSuccess(result.data)
                }
            }
        })
    }

    /**
     * Success depends only on whether data is present; the isSuccess flag is not read. A present
     * State is passed to the callback as is.
     */
    fun checkEmailRegistered(email: String, callback: ResultCallback<Any>) {
        val call = api?.checkEmailRegistered(email, payInfo.planCode)
        call?.enqueue(object : Callback<AccountStatusResult?> {
            override fun onFailure(call: Call<AccountStatusResult?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<AccountStatusResult?>,
                response: Response<AccountStatusResult?>
            ) {
                if (!response.isSuccessful) {
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                Logger.tag("PayCenter").info("success:" + result?.msg)
                val data: AccountStatusResult.State? = result?.data
                if (data == null) {
                    callback.onFailure(result!!.msg)
                } else {
                    callback.onSuccess(data)
                }
            }
        })
    }

    /**
     * On success the callback gets an empty string. Any non-success body gets the fixed message
     * "操作失败" instead of the server msg.
     */
    fun revokeSession(sessionId: String, callback: ResultCallback<Any>) {
        val call = api?.revokeSession(sessionId)
        call?.enqueue(object : Callback<SimpleResult?> {
            override fun onFailure(call: Call<SimpleResult?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                callback.onFailure(t.message)
                t.printStackTrace()
            }

            override fun onResponse(
                call: Call<SimpleResult?>,
                response: Response<SimpleResult?>
            ) {
                if (!response.isSuccessful) {
                    Logger.debug("网络异常")
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                Logger.debug("msg is " + result?.msg)
                if (result!!.isSuccess) {
                    callback.onSuccess("")
                } else {
                    callback.onFailure("操作失败")
                }
            }
        })
    }

    /**
     * Sends the device type from AppUtils along with the credentials. On success the session is
     * logged as JSON and returned, but it is not stored here; saveSession does that.
     */
    fun loginWithPassword(
        email: String,
        password: String,
        deviceId: String,
        callback: ResultCallback<Any>
    ) {
        val call = api?.loginWithPassword(
            email, password, payInfo.planCode, deviceId,
            AppUtils.getDeviceType()
        )
        call?.enqueue(object : Callback<CommonResult<AccountSession>?> {
            override fun onFailure(call: Call<CommonResult<AccountSession>?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                t.printStackTrace()
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<CommonResult<AccountSession>?>,
                response: Response<CommonResult<AccountSession>?>
            ) {
                if (!response.isSuccessful) {
                    Logger.tag("PayCenter").info("网络异常")
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                if (result == null || !result.isSuccess) {
                    callback.onFailure(result?.msg)
                    Logger.warn("login fail  msg is " + result?.msg)
                } else {
                    Logger.debug("login success  msg is " + result.msg)
                    logJson(result.data)
                    callback.onSuccess(result.data)
                }
            }
        })
    }


    /**
     * On success the callback gets null rather than the body, as in checkEmailAccount.
     */
    fun registerWithCaptcha(
        email: String,
        password: String,
        captcha: String,
        callback: ResultCallback<Any>
    ) {
        val call = api?.registerWithCaptcha(email, password, captcha, payInfo.planCode)
        call?.enqueue(object : Callback<CommonResult<Any>?> {
            override fun onFailure(call: Call<CommonResult<Any>?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<CommonResult<Any>?>,
                response: Response<CommonResult<Any>?>
            ) {
                if (!response.isSuccessful) {
                    Logger.debug("网络异常")
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                if (result == null || !result.isSuccess) {
                    callback.onFailure(result?.msg)
                    Logger.warn("login fail  msg is " + result?.msg)
                } else {
                    Logger.debug("login success  msg is " + result.msg)
                    callback.onSuccess(null)
                }
            }
        })
    }

    /**
     * @param email    邮箱
     * @param password 密码
     * @param callback 返回 AccountSession 对象
     */
    fun register(
        email: String,
        password: String,
        nickname: String,
        deviceId: String,
        callback: ResultCallback<Any>
    ) {
        // As with checkEmailRegistered, success depends on data being present rather than on
        // isSuccess. The returned AccountSession is handed back without being saved.
        val call = api?.register(
            email, password, nickname, payInfo.planCode, deviceId,
            AppUtils.getDeviceType()
        )
        call?.enqueue(object : Callback<CommonResult<AccountSession>?> {
            override fun onFailure(call: Call<CommonResult<AccountSession>?>, t: Throwable) {
                Logger.tag("PayCenter").info("msg:" + t.message)
                t.printStackTrace()
                callback.onFailure(t.message)
            }

            override fun onResponse(
                call: Call<CommonResult<AccountSession>?>,
                response: Response<CommonResult<AccountSession>?>
            ) {
                if (!response.isSuccessful) {
                    callback.onFailure(response.message())
                    return
                }
                val result = response.body()
                Logger.debug("msg is " + result?.msg)
                var data: AccountSession? = null
                if (result != null) {
                    data = result.data as AccountSession?;
                }
                if (data == null) {
                    callback.onFailure(result!!.msg)
                } else {
                    callback.onSuccess((data))
                }
            }
        })
    }

    /**
     * Delegates to sessionStore, which every later session read here uses.
     */
    fun saveSession(session: AccountSession) {
        sessionStore.saveSession(session)
    }

    /**
     * Maps the body code to at most one listener call: -5 calls onInvalidSession, 604 onExpired,
     * 602 onActivating and 603 onBindOther. Code 601, any other code, a null code or an empty 2xx
     * body calls nothing. A transport error gives onError with "(-1)" appended, for example
     * "timeout(-1)", and an HTTP 500 gives "激活失败(500)".
     */
    fun checkDeviceStatus(
        appId: String, userId: String, deviceId: String,
        callback: DeviceStatusListener
    ) {
        val call = api?.checkDeviceStatus(
            appId, userId, deviceId,
            AppUtils.getDeviceType()
        )
        call?.enqueue(object : Callback<CommonResult<Any>?> {
            override fun onFailure(call: Call<CommonResult<Any>?>, t: Throwable) {
                callback.onError(t.message + "(-1)")
            }

            override fun onResponse(
                call: Call<CommonResult<Any>?>,
                response: Response<CommonResult<Any>?>
            ) {
                if (response.isSuccessful) {
                    val result = response.body()
                    if (result != null) {
                        Logger.tag("PayCenter")
                            .info("check deviceId:$deviceId  result " + result.code)
                        val code: Int? = result.code
                        if (code != null && code == -5) {
                            callback.onInvalidSession()
                            return
                        } else if (code != null && code == 604) {
                            callback.onExpired()
                            return
                        } else if (code != null && code == 601) {
                            //pass
                        } else if (code != null && code == 602) {
                            callback.onActivating()
                            return
                        } else if (code != null && code == 603) {
                            callback.onBindOther()
                            return
                        }
                    }
                } else {
                    callback.onError("激活失败(" + response.code() + ")")
                }
            }
        })
    }

    /**
     * Returns an empty string both when no session is saved and when the saved session has a null
     * nickname.
     */
    fun getNickname(): String {
        val session = this.session
        return if (session != null) {
            return session.nickname ?: ""
        } else ""
    }

    /**
     * Throws UninitializedPropertyAccessException if setPayInfo has not run yet.
     */
    fun getPayInfo(): PayInfo {
        return payInfo
    }

    /**
     * @return 可能返回 null 值
     */
    val session: AccountSession?
        get() {
            // Reads sessionStore on each access, so a session saved by fetchAccountStatus or
            // saveSession is visible at once.
            return sessionStore.getSession()
        }

    /**
     * 当前计划码是否为 1003
     */
    fun isVipPlan(): Boolean {
            // Compares the plan code string with "1003" and needs payInfo to be set.
            return payInfo.planCode.equals("1003")
        }

    /**
     * True exactly when sessionStore returns a session, which queryCurrentSession requires.
     */
    fun hasSession(): Boolean {
        return session != null
    }

    interface AccountSnapshot {
    }

    /**
     * Always returns null.
     */
    fun getSnapshot(): AccountSnapshot? {
        return null
    }

    /**
     * Delegates to sessionStore.refresh().
     */
    fun refreshSession() {
        sessionStore.refresh()
    }

    /**
     * Handles the same codes as checkDeviceStatus but posts EventCenter events instead of calling
     * a listener: 604, 602 and 603 each post one event. -5, 601, any other code and a null result
     * only log. fetchAccountStatus calls it on the main thread after its callback.
     */
    fun handleResultCode(result: CommonResult<*>?) {
        Logger.tag("PayCenter")
            .info("code status " + if (result == null) "null" else result.code.toString())
        val code = result?.code
        if (code != null && code == -5) {
        } else if (code != null && code == 604) {
            Logger.tag("PayCenter").info("code status is StatusHasExpired ")
            EventCenter.post("name.sydalia.account.session.expire")
        } else if (code != null && code == 601) {
            //pass
        } else if (code != null && code == 602) {
            Logger.tag("PayCenter").info("code status is StatusActivating ")
            EventCenter.post("name.sydalia.account.session.normal")
        } else if (code != null && code == 603) {
            Logger.tag("PayCenter").info("code status is StatusHasBindOther ")
            EventCenter.post("name.sydalia.account.session.bindOther")
        }
    }

    /**
     * Builds a new Gson on each call; a null argument is written as "null".
     */
    fun logJson(o: Any?) {
        Logger.tag("PayCenter").debug(Gson().toJson(o))
    }

    /**
     * Used only by checkDeviceStatus. Each request calls at most one of these methods, and some
     * answers call none.
     */
    interface DeviceStatusListener {
        fun onError(msg: String)
        fun onInvalidSession()
        fun onExpired()
        fun onBindOther()
        fun onActivating()
    }
}
