/* Upstream messages until sent; downstream ones to their handlers. */
package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.tasks.HttpSenderTask
import io.reactivex.Completable
import org.json.JSONObject
import java.lang.System.currentTimeMillis as now
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.*

@Singleton
class PostOffice @Inject constructor(private val context: Context) {
    /** [sentAt] is 0 while pending. */
    class Message(val data: JSONObject, val createdAt: Long = now(), var sentAt: Long = 0)

    val messages = CopyOnWriteArrayList<Message>()
    val downstream = mutableMapOf<String, (JSONObject) -> Unit>()

    fun sendMessage(data: JSONObject) {
        messages += Message(data)
        HttpSenderTask.DirectTaskOptions.schedule(context)
    }

    /** In flight over a minute: pending again. */
    fun checkInFlightMessageTimeouts() = Completable.fromAction { messages.filter { it.sentAt in 1 until now() - 60_000 }.forEach { it.sentAt = 0 } }

    /** Older than a week: dropped. */
    fun checkMessageExpirations() = Completable.fromAction { messages.removeIf { it.createdAt < now() - 604_800_000 } }

    fun receive(message: JSONObject) = downstream[message.optString("type")]?.invoke(message)
}
