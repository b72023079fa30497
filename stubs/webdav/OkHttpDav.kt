/*
 * Stand-in for the WebDAV client library the app was built with (not served to this build in a form
 * that runs here): the calls storage.WebDavClient makes, over OkHttp, reading the answers with the
 * app's http response handlers.
 */
package webdav

import http.ExistenceChecker
import http.ResponseHandler
import http.VoidResponseHandler
import okhttp3.Credentials
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.File

/** A WebDAV session: the credentials, then requests on full URLs. */
class OkHttpDav {
    private val http = OkHttpClient()
    private var authorization: String? = null

    fun setCredentials(user: String?, password: String?) {
        authorization = Credentials.basic(user.orEmpty(), password.orEmpty())
    }

    private fun <T> send(url: String, method: String, body: RequestBody?, handler: ResponseHandler, headers: Map<String, String> = emptyMap()): T {
        val request = Request.Builder().url(url).method(method, body)
        authorization?.let { request.header("Authorization", it) }
        headers.forEach { (name, value) -> request.header(name, value) }
        http.newCall(request.build()).execute().use {
            @Suppress("UNCHECKED_CAST")
            return handler.handle(it) as T
        }
    }

    /** Whether the resource exists; a 404 is no, any other failure throws. */
    fun exists(url: String): Boolean = send(url, "PROPFIND", ByteArray(0).toRequestBody(), ExistenceChecker(), mapOf("Depth" to "0"))

    fun createDirectory(url: String) = send<Unit?>(url, "MKCOL", null, VoidResponseHandler())

    fun delete(url: String) = send<Unit?>(url, "DELETE", null, VoidResponseHandler())

    fun put(url: String, data: ByteArray) = send<Unit?>(url, "PUT", data.toRequestBody(), VoidResponseHandler())

    fun put(url: String, file: File, contentType: String?) =
        send<Unit?>(url, "PUT", file.asRequestBody(contentType?.toMediaTypeOrNull()), VoidResponseHandler())
}
