package com.zallavex.spns.client.android

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Runs the SDK's background work one task at a time, in the order given, on one worker thread.
 * Listeners are called on that thread.
 */
internal class SPNSExecutor private constructor() {

    private val executor: ExecutorService = Executors.newSingleThreadExecutor { runnable ->
        Thread(runnable, "SPNS executor").apply { isDaemon = true }
    }

    fun <T> executeTask(task: SPNSBackgroundTask<T>, listener: SPNSListener<T?>?) {
        execute(listener) { task.call() }
    }

    /**
     * Updates the remote configuration first, then runs the block if the condition still holds
     * (else the listener gets null). A failed configuration update is logged and the block runs
     * with the configuration stored before.
     */
    fun <T> executeTaskConditionallyAfterConfigUpdate(
        context: Context,
        preferences: SPNSGlobalPreferences,
        block: () -> T?,
        condition: () -> Boolean,
        listener: SPNSListener<T?>?
    ) {
        execute(listener) {
            try {
                SPNSConfigurationTask(context, preferences).call()
            } catch (e: SPNSException) {
                SPNSLog.error("Failed to update the configuration", e)
            }
            if (condition()) block() else null
        }
    }

    private fun <T> execute(listener: SPNSListener<T?>?, work: () -> T?) {
        executor.execute {
            val result = try {
                work()
            } catch (e: Exception) {
                SPNSLog.error("Background task failed", e)
                listener?.onFailure(e)
                return@execute
            }
            listener?.onSuccess(result)
        }
    }

    companion object {
        private var instance: SPNSExecutor? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): SPNSExecutor = instance ?: SPNSExecutor().also { instance = it }
    }
}
