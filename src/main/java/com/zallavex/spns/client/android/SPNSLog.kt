/*
 * Logging front over android.util.Log under the tag SPNS unless a tag is given. Debug and i output
 * is gated by the mutable LOG_ENABLED flag that initialize sets, while the error and warning
 * methods always write, and the alias methods forward to d, e or w.
 */
package com.zallavex.spns.client.android

import android.util.Log

internal object SPNSLog {
    /**
     * Exposed to Java as a plain static field, so callers can test it before building a message.
     */
    @JvmField
    var LOG_ENABLED: Boolean = true

    private const val TAG = "SPNS"

    @JvmStatic
    fun initialize(enabled: Boolean) {
        LOG_ENABLED = enabled
    }

    @JvmStatic
    fun info(message: String) {

    }

    /**
     * Checks the flag itself, so a caller's own LOG_ENABLED check only saves building the message
     * string.
     */
    fun i(tag: String, message: String) {
        if (LOG_ENABLED) Log.i(tag, message)
    }

    fun d(message: String) {
        if (LOG_ENABLED) Log.d(TAG, message)
    }

    fun d(tag: String, message: String) {
        if (LOG_ENABLED) Log.d(tag, message)
    }

    fun internalDebug(message: String) = d(message)

    fun volatileDebug(message: String) = d(message)

    fun logDebug(message: String) = d(message)

    /**
     * Errors and warnings are logged whether or not logging is enabled.
     */
    fun e(message: String, throwable: Throwable? = null) {
        Log.e(TAG, message, throwable)
    }

    /**
     * e always logs, so the lambda is always evaluated.
     */
    fun e(message: () -> String) = e(message())

    fun error(message: String, throwable: Throwable? = null) = e(message, throwable)

    fun logError(message: String) = e(message)

    /**
     * Writes only the exception class name and message, with no stack trace.
     */
    fun obfuscateException(tag: String, throwable: Throwable) {
        Log.e(tag, throwable.javaClass.simpleName + ": " + throwable.message)
    }

    fun w(message: String) {
        Log.w(TAG, message)
    }

    fun w(tag: String, message: String, throwable: Throwable) {
        Log.w(tag, message, throwable)
    }

    fun w(message: () -> String) = w(message())

    fun warning(message: String, throwable: Throwable? = null) {
        Log.w(TAG, message, throwable)
    }

    fun logWarning(message: String) = w(message)
}
