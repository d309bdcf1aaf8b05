/* Stand-in push server on this machine. */
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.*

class PushServer(port: Int = 0) {
    val received = mutableListOf<JSONObject>()
    val downstream = mutableListOf<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress("localhost", port), 0)
    val url = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val messages = JSONObject(exchange.requestBody.reader().readText()).getJSONArray("messages")
            for (i in 0 until messages.length()) received += messages.getJSONObject(i)
            val reply = JSONObject().put("messages", JSONArray(downstream)).toString().toByteArray()
            downstream.clear()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}

fun main() = println(PushServer(8086).url)
