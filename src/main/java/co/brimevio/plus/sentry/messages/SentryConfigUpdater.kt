/*
 * Copies Sentry settings from a config message into the owner's brimevioConfig under sentry_* keys,
 * with one updateConfig call for each field that is present.
 */
package co.brimevio.plus.sentry.messages

import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage
import co.brimevio.plus.utils.days
import co.brimevio.plus.utils.log.LogLevel

/**
 * Stores the Sentry settings carried by a received [SentryConfigMessage]
 * (enabled, dsn, level and report interval) in the Brimevio config.
 * Fields missing from the message are left unchanged.
 */
class SentryConfigUpdater(val owner: b) : (SentryConfigMessage) -> Unit {

    override fun invoke(message: SentryConfigMessage) {
        with(owner.brimevioConfig) {
            message.enabled?.let {
                updateConfig("sentry_enabled", it)
            }
            message.dsn?.let {
                updateConfig("sentry_dsn", it)
            }
            message.level?.let {
                // Unlike the other fields, the level goes through the updateConfig overload that
                // also takes LogLevel's class.
                updateConfig("sentry_level", LogLevel::class.java, it)
            }
            message.reportInterval?.let {
                // The interval is turned into an Int day count and stored as the millisecond value
                // returned by days.
                updateConfig("sentry_report_interval", days(it.toInt()).toMillis())
            }
        }
    }
}
