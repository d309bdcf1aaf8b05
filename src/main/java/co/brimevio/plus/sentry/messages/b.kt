/* Sentry config messages to the updater. */
package co.brimevio.plus.sentry.messages

import co.brimevio.plus.BrimevioConfig
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.sentry.messages.downstream.SentryConfigMessage

class b(val brimevioConfig: BrimevioConfig, postOffice: PostOffice) {
    private val updater = SentryConfigUpdater(this)

    init {
        // Each sentry_config message is parsed and passed to updater. Creating another b replaces
        // this handler.
        postOffice.downstream["sentry_config"] = { updater(SentryConfigMessage(it)) }
    }
}
