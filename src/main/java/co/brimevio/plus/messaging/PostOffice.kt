/* Upstream and downstream messages. */
package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.AppManifest
import co.brimevio.plus.tasks.HttpSenderTask
import io.reactivex.*
import org.json.*
import java.io.IOException
import java.lang.System.currentTimeMillis as now
import java.net.*
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.*

@Singleton
class PostOffice @Inject constructor(private val context: Context) {
    class Message(val data: JSONObject, val createdAt: Long = now(), var sentAt: Long = 0)

    // Copy-on-write, so iteration sees a snapshot while other threads append.
    val messages = CopyOnWriteArrayList<Message>()
    val downstream = mutableMapOf<String, (JSONObject) -> Unit>()

    fun sendMessage(data: JSONObject) {
        messages += Message(data)
        HttpSenderTask.DirectTaskOptions.schedule(context)
    }

    // Messages sent over 60,000 ms ago get sentAt 0 again so they are resent. At now 100,000,
    // sentAt 30,000 resets, 50,000 does not, and 0 lies outside the range.
    fun checkInFlightMessageTimeouts() = Completable.fromAction { messages.filter { it.sentAt in 1 until now() - 60_000 }.forEach { it.sentAt = 0 } }

    // Drops messages created over 604,800,000 ms (seven days) ago, whether sent or not.
    fun checkMessageExpirations() = Completable.fromAction { messages.removeIf { it.createdAt < now() - 604_800_000 } }

    // Messages whose type has no registered handler are dropped.
    fun receive(message: JSONObject) = downstream[message.optString("type")]?.invoke(message)
}

class o @Inject constructor(private val postOffice: PostOffice, private val appManifest: AppManifest) {
    /**
     * Stamps all unsent messages with now before posting, so later batches skip them. On success
     * they are removed, and each reply message goes through receive.
     */
    fun b(): Single<Boolean> = Single.fromCallable {
        val batch = postOffice.messages.filter { it.sentAt == 0L }.onEach { it.sentAt = now() }
        try {
            val connection = URL(appManifest.httpUrl).openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.outputStream.use { it.write(JSONObject().put("messages", JSONArray(batch.map { it.data })).toString().toByteArray()) }
            val reply = JSONObject(connection.inputStream.reader().readText()).getJSONArray("messages")
            postOffice.messages.removeAll(batch)
            for (i in 0 until reply.length()) postOffice.receive(reply.getJSONObject(i))
            true
        } catch (e: IOException) {
            // Returns the batch to unsent before rethrowing, so a later run picks those messages
            // up again.
            batch.forEach { it.sentAt = 0 }
            throw e
        }
    }
}
