/* Stand-in for the push server: an HTTP server on this machine that stores each upstream message and replies with the downstream ones given. */
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONArray
import org.json.JSONObject

class PushServer {
    val received = mutableListOf<JSONObject>()
    val downstream = mutableListOf<JSONObject>()
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
    val url = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            val batch = JSONObject(exchange.requestBody.reader().readText())
            val messages = batch.getJSONArray("messages")
            for (i in 0 until messages.length()) received += messages.getJSONObject(i).put("device_id", batch["device_id"])
            val reply = JSONObject().put("messages", JSONArray(downstream)).toString().toByteArray()
            downstream.clear()
            exchange.sendResponseHeaders(200, reply.size.toLong())
            exchange.responseBody.use { it.write(reply) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
