/* Brimevio's log and log levels. */
package co.brimevio.plus.utils.log

import android.util.Log

object Plog {
    fun debug(tag: String, message: String) = Log.d(tag, message)
    fun warn(tag: String, message: String) = Log.w(tag, message)
    /**
     * Logs the throwable's message, which may be null, together with its stack trace.
     */
    fun error(tag: String, error: Throwable) = Log.e(tag, error.message, error)
}

enum class LogLevel { DEBUG, INFO, WARN, ERROR }
