/*
 * Stand-in for the payment service (billing is not rebuilt): serves pay.PayApi's order call on
 * 127.0.0.1. It takes each order and answers with a code to pay it by, but no order is ever paid,
 * so the account server never hears of a purchase.
 */
package payserver

import accountserver.answerJson
import accountserver.readForm
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

class PayServer(port: Int) {
    /** The orders taken, each as the form it was sent with; none of them paid. */
    val orders = mutableListOf<Map<String, String>>()

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    fun stop() = server.stop(0)

    init {
        server.createContext("/api/pay/") { exchange ->
            val form = exchange.readForm()
            val aoid = synchronized(orders) { orders.add(form); "unpaid-${orders.size}" }
            exchange.answerJson(mapOf("status" to "ok", "aoid" to aoid, "info" to mapOf("qr" to "http://127.0.0.1/qr/$aoid")))
        }
        server.start()
    }
}
