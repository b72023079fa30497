/*
 * Stand-in for the payment service (billing is not rebuilt): serves pay.PayApi's order call on
 * 127.0.0.1. It takes each order and answers with a code to pay it by, but no order is ever paid,
 * so the account server never hears of a purchase.
 */
package payserver

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class PayServer(port: Int) {
    /** The orders taken, each as the form it was sent with; none of them paid. */
    val orders = mutableListOf<Map<String, String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    fun stop() = server.stop(0)

    init {
        server.createContext("/api/pay/") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { "=" in it }.associate {
                val (key, value) = it.split("=", limit = 2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
            val aoid = synchronized(orders) { orders.add(form); "unpaid-${orders.size}" }
            val reply = Gson().toJson(mapOf("status" to "ok", "aoid" to aoid, "info" to mapOf("qr" to "http://127.0.0.1/qr/$aoid"))).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }
}
