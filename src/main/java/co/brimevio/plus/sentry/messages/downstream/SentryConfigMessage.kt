/* Sentry settings from the push server. */
package co.brimevio.plus.sentry.messages.downstream

import co.brimevio.plus.utils.log.LogLevel
import org.json.JSONObject

class SentryConfigMessage(json: JSONObject) {
    /**
     * Absent keys give null. A value of the wrong JSON type throws ClassCastException, and an
     * unknown level name throws IllegalArgumentException.
     */
    val enabled = json.opt("enabled") as Boolean?
    val dsn = json.opt("dsn") as String?
    val level = (json.opt("level") as String?)?.let(LogLevel::valueOf)
    val reportInterval = (json.opt("report_interval") as Number?)?.toLong()
}
