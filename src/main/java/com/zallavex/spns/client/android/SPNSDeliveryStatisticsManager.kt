/*
 * Queues delivery events for push requests in the shared preferences and sends them in a
 * background batch once a timer fires. sendDeliveryStatistics first checks that the device has a
 * secret and that sending is enabled. It then appends a timestamped status to the pending list and
 * schedules an immediate send. Every schedule cancels any earlier timer, so deliveryTimer holds at
 * most one timer. When the timer runs it releases itself and hands a synchronization task to the
 * executor, and a failure reported to the listener reschedules the send after 30 to 39 seconds.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

object SPNSDeliveryStatisticsManager {
    private var deliveryTimer: Timer? = null

    fun sendDeliveryStatistics(
        context: Context,
        preferences: SPNSGlobalPreferences,
        requestId: Long,
        deliveryStatisticsEvent: SPNSDeliveryStatisticsEvent
    ) {
        if (canDeliveryStatisticsBeSent(preferences)) {
            // Whole seconds, the unit the synchronization task compares against its expiration
            // constant.
            val timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
            savePendingDeliveryStatistics(preferences, requestId, deliveryStatisticsEvent, timestamp)
            // With isRetry false the delay is 0. Each call replaces a timer that has not fired
            // yet, so events saved in quick succession can go out in one batch.
            scheduleDelivery(context, preferences, false)
        } else {
            SPNSLog.i(TAG, "Device is not registered and delivery statistics are not sent.")
        }
    }

    private fun canDeliveryStatisticsBeSent(preferences: SPNSGlobalPreferences): Boolean {
        // A missing or empty secret means the device is unregistered. This is checked first, so
        // the disabled-sending message is logged only for registered devices.
        if (preferences.deviceSecret.isNullOrEmpty()) {
            SPNSLog.i(TAG, "Device is not registered and statistics are not sent.")
            return false
        }
        if (!preferences.isDeliveryStatisticsSendingEnabled) {
            SPNSLog.i(TAG, "Device is registered but statistics sending is disabled.")
            return false
        }
        return true
    }

    private fun savePendingDeliveryStatistics(
        preferences: SPNSGlobalPreferences,
        requestId: Long,
        event: SPNSDeliveryStatisticsEvent,
        timestamp: Long
    ) {
        // Under the preferences' own lock, which the synchronization task's removal also holds.
        synchronized(preferences) {
            val statuses = preferences.getPendingDeliveryStatuses()
            statuses.add(SPNSDeliveryStatisticsStatus(requestId, event, timestamp))
            preferences.setPendingDeliveryStatuses(statuses)
        }
    }

    private fun sendPendingDeliveryStatistics(context: Context, preferences: SPNSGlobalPreferences) {
        // The listener runs when the task ends, and only a failure leads to another scheduled
        // attempt.
        SPNSExecutor.getInstance().executeTask(SPNSDeliveryStatisticsSynchronizationTask(context, preferences), getDeliveryStatisticsSynchronizationListener(context, preferences))
    }

    private fun getDeliveryStatisticsSynchronizationListener(
        context: Context,
        preferences: SPNSGlobalPreferences
    ): SPNSListener<Void?> {
        return object : SPNSListener<Void?> {
            override fun onSuccess(result: Void?) {
                SPNSLog.i(TAG, "Delivery statistics sent with success.")
            }

            override fun onFailure(cause: Throwable) {
                SPNSLog.i(TAG, "Failed to delivery statistics sent with error.")
                // Retries go through the same scheduling path as first sends, with isRetry set to
                // true.
                scheduleDelivery(context, preferences, true)
            }
        }
    }

    @Synchronized
    fun scheduleDelivery(context: Context, preferences: SPNSGlobalPreferences, isRetry: Boolean) {
        // The earlier timer's task is dropped if it has not run yet. Nothing is lost, because the
        // new task reads the whole pending list.
        if (deliveryTimer != null) {
            releaseDeliveryTimer()
        }
        var delay: Long = 0

        if (isRetry) {
            val randomSeconds = Random().nextInt(10)
            // nextInt(10) returns 0 to 9, so a draw of 4 gives 30_000 + 4_000 = 34_000 ms.
            delay = DELIVERY_TIME_DELAY_BASE + TimeUnit.SECONDS.toMillis(randomSeconds.toLong())
        }

        if (SPNSLog.LOG_ENABLED) {
            SPNSLog.i(TAG, "Delivery statistics delayed by " + delay.toString())
        }

        // A new Timer is created each time because a cancelled Timer accepts no further tasks.
        deliveryTimer = Timer()
        deliveryTimer!!.schedule(createNewDeliveryTask(context, preferences), delay)
    }

    private fun createNewDeliveryTask(context: Context, preferences: SPNSGlobalPreferences): TimerTask {
        return object : TimerTask() {
            override fun run() {
                // The timer's thread ends with its one task. A timer scheduled meanwhile is released
                // too, but this send reads every status saved before it.
                releaseDeliveryTimer()
                sendPendingDeliveryStatistics(context, preferences)
            }
        }
    }

    @Synchronized
    private fun releaseDeliveryTimer() {
        // The null check makes a repeated release a no-op, for example when the task releases a
        // timer that is already gone.
        if (deliveryTimer != null) {
            deliveryTimer!!.cancel()
            deliveryTimer = null
        }
    }

    private const val TAG = "SPNSDeliveryStatisticsManager"

    /**
     * Milliseconds a retry waits at least.
     */
    private const val DELIVERY_TIME_DELAY_BASE = 30_000L
}
