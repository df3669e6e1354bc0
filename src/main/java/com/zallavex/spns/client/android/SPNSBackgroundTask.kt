package com.zallavex.spns.client.android

import android.content.Context

/**
 * A unit of work that [SPNSExecutor] runs off the main thread.
 */
abstract class SPNSBackgroundTask<T>(val context: Context, open val preferences: SPNSGlobalPreferences) {
    /**
     * Name of the task, for logging.
     */
    abstract val name: String

    /**
     * Performs the task.
     */
    @Throws(SPNSException::class)
    abstract fun call(): T?
}
