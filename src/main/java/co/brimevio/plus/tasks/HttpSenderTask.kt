/*
 * Runs as a WorkManager job. When HTTP sync is permitted, it clears timed-out and expired upstream
 * messages in the PostOffice and then calls the injected upstream sender. Permission comes from
 * the http_sync_allowed config value, with the app manifest deciding when that value is neither 0
 * nor 2. DirectTaskOptions sets how the job is enqueued: one-time, needing a network connection,
 * with configurable backoff.
 */
package co.brimevio.plus.tasks

import androidx.work.BackoffPolicy
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType

import co.brimevio.plus.dagger.CoreComponent
import co.brimevio.plus.internal.ComponentNotAvailableException
import co.brimevio.plus.internal.BrimevioInternals
import co.brimevio.plus.internal.task.OneTimeTaskOptions
import co.brimevio.plus.internal.task.BrimevioTask
import co.brimevio.plus.messaging.PostOffice
import co.brimevio.plus.messaging.o
import co.brimevio.plus.upstreamBackoffDelay
import co.brimevio.plus.utils.log.Plog

import io.reactivex.Single

import javax.inject.Inject

/**
 * A task that sends pending upstream messages directly over HTTP.
 *
 * It is skipped when HTTP sync is disabled.
 */
class HttpSenderTask : BrimevioTask() {
    override fun perform(inputData: Data): Single<ListenableWorker.Result> {
        val coreBrimevioComponent =
                BrimevioInternals.getComponent(CoreComponent::class.java) ?:
                throw ComponentNotAvailableException("core")
        // Injection must happen before the chain below reads postOffice and upstreamSender,
        // because both are lateinit.
        coreBrimevioComponent.inject(this)

        // 0: never allowed, 2: always allowed, otherwise decided by the app manifest
        val httpAllowed = when (coreBrimevioComponent.config().getInteger("http_sync_allowed", 1)) {
            0 -> false
            2 -> true
            else -> coreBrimevioComponent.appManifest().httpEnabled
        }

        if (!httpAllowed) {
            Plog.debug("Http", "Http sync is disabled (configured to). Ignoring direct sync task")
            // Returning success rather than failure keeps WorkManager from retrying a job that
            // configuration has turned off.
            return Single.just(ListenableWorker.Result.success())
        }

        // Errors from either check are logged and swallowed so the later steps still run. An error
        // from the send becomes false, and the boolean is then discarded, so this Single always
        // ends in success.
        return postOffice.checkInFlightMessageTimeouts().doOnError { Plog.error("Messaging", it) }
                .onErrorComplete()
                .andThen(postOffice.checkMessageExpirations())
                .doOnError { Plog.error("Messaging", it) }
                .onErrorComplete()
                .andThen(upstreamSender.b())
                .onErrorReturnItem(false)
                .map { ListenableWorker.Result.success() }
    }

    /**
     * Configuration object that specifies attributes of the work which should be enqueued for
     * running [HttpSenderTask].
     */
    object DirectTaskOptions : OneTimeTaskOptions() {
        override fun task() = HttpSenderTask::class
        override fun taskId() = "brimevio_upstream_sender_direct"
        override fun backoffDelay() = brimevioConfig.upstreamBackoffDelay()
        /**
         * Uses exponential backoff unless the config holds a different policy under this key.
         */
        override fun backoffPolicy() = brimevioConfig.getObject("upstream_sender_backoff_policy",
                BackoffPolicy::class.java, BackoffPolicy.EXPONENTIAL)
        override fun networkType() = NetworkType.CONNECTED
        /**
         * If work with this id is already queued, the new job is appended after it, or replaces it
         * if that work failed or was cancelled.
         */
        override fun existingWorkPolicy() = ExistingWorkPolicy.APPEND_OR_REPLACE
    }

    @Inject
    lateinit var postOffice: PostOffice
    @Inject
    lateinit var upstreamSender: o
}
