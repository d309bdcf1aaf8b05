/* Upstream messages until sent; downstream ones to their handlers. */
package co.brimevio.plus.messaging

import android.content.Context
import co.brimevio.plus.tasks.HttpSenderTask
import io.reactivex.Completable
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PostOffice @Inject constructor(private val context: Context) {
    /** [sentAt] is 0 while the message is pending, else when it went in flight. */
    class Message(val data: JSONObject, val createdAt: Long = System.currentTimeMillis(), var sentAt: Long = 0)

    val messages = CopyOnWriteArrayList<Message>()
    val downstream = mutableMapOf<String, (JSONObject) -> Unit>()

    fun sendMessage(data: JSONObject) {
        messages += Message(data)
        HttpSenderTask.DirectTaskOptions.schedule(context)
    }

    /** Messages in flight for over a minute go back to pending. */
    fun checkInFlightMessageTimeouts() = Completable.fromAction {
        messages.filter { it.sentAt in 1 until System.currentTimeMillis() - 60_000 }.forEach { it.sentAt = 0 }
    }

    /** Messages older than a week are dropped. */
    fun checkMessageExpirations() = Completable.fromAction { messages.removeIf { it.createdAt < System.currentTimeMillis() - 604_800_000 } }

    fun receive(message: JSONObject) = downstream[message.optString("type")]?.invoke(message)
}
