/* Sentry settings from the push server; missing fields are null. */
package co.brimevio.plus.sentry.messages.downstream

import co.brimevio.plus.utils.log.LogLevel
import org.json.JSONObject

class SentryConfigMessage(json: JSONObject) {
    val enabled = json.field("enabled", JSONObject::getBoolean)
    val dsn = json.field("dsn", JSONObject::getString)
    val level = json.field("level") { LogLevel.valueOf(getString(it)) }
    val reportInterval = json.field("report_interval", JSONObject::getLong)
}

private fun <T> JSONObject.field(key: String, read: JSONObject.(String) -> T) = if (has(key)) read(key) else null
