/*
 * Stand-in for the app's account server (a sign-in service, not rebuilt): serves on 127.0.0.1 the
 * calls pay2.AccountApi makes, keeping accounts, sessions and reset codes in memory and answering
 * from what was sent. Success is code 600 as the app reads it. Nobody is PRO unless setPro is called.
 */
package accountserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class AccountServer(port: Int) {
    private class Account(val email: String, var password: String, var nickname: String, val userid: String) {
        var proUntil = -1L
        /** When the account registered. */
        val createdAt = System.currentTimeMillis()
        /** The device of the last sign-in: the one the account is bound to. */
        var device = ""
    }

    private val accounts = mutableMapOf<String, Account>()
    private val sessions = mutableMapOf<String, Account>()
    private val codes = mutableMapOf<String, String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** The pay page's configuration that app start hands out (services, combos), as the server keeps it. */
    var payInfo: Map<String, Any?>? = null

    /** The newest version of the app that start announces (code, name, changelog, apkUrl); by default the caller's own. */
    var newestVersion: Map<String, Any?>? = null

    /** The reset code last sent to this email, as the mail would carry it. */
    fun codeSentTo(email: String): String? = synchronized(this) { codes[email] }

    /** Makes the account PRO until the given time (a test's own call). */
    fun setPro(email: String, until: Long) = synchronized(this) { accounts[email]?.proUntil = until }

    fun stop() = server.stop(0)

    private fun ok(data: Any?) = mapOf("code" to 600, "msg" to "ok", "data" to data)

    private fun fail(msg: String) = mapOf("code" to 601, "msg" to msg)

    private fun session(account: Account, id: String) = mapOf("objectId" to id, "userid" to account.userid, "email" to account.email,
        "nickname" to account.nickname, "token" to id, "state" to 1, "combo_end_date" to account.proUntil,
        "createdAt" to account.createdAt)

    private fun login(account: Account, device: String?): Map<String, Any?> {
        account.device = device.orEmpty()
        val id = UUID.randomUUID().toString()
        sessions[id] = account
        return ok(session(account, id))
    }

    private fun answer(path: String, form: Map<String, String>): Map<String, Any?> = synchronized(this) {
        val email = form["email"].orEmpty()
        val account = accounts[email]
        val bySession = sessions[form["sessionId"]]
        when (path) {
            "account/exists" -> ok(mapOf("value" to if (account != null) 1 else 4, "tip" to ""))
            "account/register" -> when {
                account != null -> fail("该邮箱已注册")
                else -> login(Account(email, form["password"].orEmpty(), form["nickname"].orEmpty(), UUID.randomUUID().toString()).also { accounts[email] = it }, form["deviceId"])
            }
            "account/login" -> if (account != null && account.password == form["password"]) login(account, form["deviceId"]) else fail("账号或密码错误")
            "account/code" -> ok(null).also { codes[email] = (100000..999999).random().toString() }
            "account/reset" -> when {
                codes[email] == null || codes[email] != form["captcha"] -> fail("验证码错误")
                account == null -> fail("账号不存在")
                else -> ok(null).also { account.password = form["password"].orEmpty(); codes.remove(email) }
            }
            "account/info" -> bySession?.let { ok(session(it, form["sessionId"]!!)) } ?: fail("会话已失效")
            "account/logout" -> if (sessions.remove(form["sessionId"]) != null) ok(null) else fail("会话已失效")
            "account/nickname" -> sessions[form["sessionId"]]?.let { it.nickname = form["nickname"].orEmpty(); ok(null) } ?: fail("会话已失效")
            // 602: the account is active on this device; 603: bound to another one since.
            "account/device" -> accounts.values.find { it.userid == form["userId"] }?.let {
                mapOf("code" to if (it.device == form["deviceId"].orEmpty()) 602 else 603, "msg" to "")
            } ?: fail("账号不存在")
            "app/init" -> ok(mapOf("session" to account?.let { session(it, ("init-" + it.userid).also { id -> sessions[id] = it }) },
                "version" to (newestVersion ?: mapOf("code" to form["versionCode"]?.toIntOrNull(), "enable" to true)), "payInfo" to payInfo))
            else -> fail("unknown call $path")
        }
    }

    init {
        server.createContext("/") { it.answerJson(answer(it.requestURI.path.trimStart('/'), it.readForm())) }
        server.start()
    }
}

/** The url-encoded form the request carries. */
fun HttpExchange.readForm(): Map<String, String> = requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { "=" in it }.associate {
    val (key, value) = it.split("=", limit = 2)
    URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
}

/** Answers with the value as JSON. */
fun HttpExchange.answerJson(value: Any?) {
    val reply = Gson().toJson(value).toByteArray()
    responseHeaders.add("Content-Type", "application/json; charset=utf-8")
    sendResponseHeaders(200, reply.size.toLong())
    responseBody.use { it.write(reply) }
}
