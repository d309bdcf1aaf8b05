/* Sends pending upstream messages to the push server; hands on the reply's messages. */
package co.brimevio.plus.messaging

import co.brimevio.plus.AppManifest
import io.reactivex.Single
import org.json.*
import java.io.IOException
import java.net.*
import javax.inject.Inject

class o @Inject constructor(private val postOffice: PostOffice, private val appManifest: AppManifest) {
    fun b(): Single<Boolean> = Single.fromCallable {
        val batch = postOffice.messages.filter { it.sentAt == 0L }.onEach { it.sentAt = System.currentTimeMillis() }
        try {
            val connection = URL(appManifest.httpUrl).openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.outputStream.use { it.write(JSONObject().put("messages", JSONArray(batch.map { it.data })).toString().toByteArray()) }
            val reply = JSONObject(connection.inputStream.reader().readText()).getJSONArray("messages")
            postOffice.messages.removeAll(batch)
            for (i in 0 until reply.length()) postOffice.receive(reply.getJSONObject(i))
            true
        } catch (e: IOException) {
            batch.forEach { it.sentAt = 0 }
            throw e
        }
    }
}
