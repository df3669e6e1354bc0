/*
 * Handles intents that report a delivery statistics event for a message and then fires the host
 * app's own pending intent. As an IntentService, it runs onHandleIntent on a worker thread, one
 * intent at a time. onHandleIntent reads the message id and event index from the extras and sends
 * them through SPNSDeliveryStatisticsManager with the shared SPNSPreferences. Both branches then
 * call executePendingIntentIfAvailable, so the app's intent is fired even when the statistics
 * extras are missing.
 */
package com.zallavex.spns.client.android

import android.app.IntentService
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle

/**
 * Service that process delivery statistics events
 */
abstract class SPNSDeliveryStatisticsIntentService : IntentService(SERVICE_NAME) {

    override fun onHandleIntent(intent: Intent?) {
        if (intent == null) {
            SPNSLog.e("Failed to handle intent as intent is null.")
            return
        }
        val extras = intent.extras
        if (extras == null) {
            SPNSLog.e("Extras are null nothing to do with intent.")
            return
        }
        // Both keys are required because getLong and getInt return 0 for a missing key, which
        // would report an event for message 0.
        if (extras.containsKey("com.zallavex.spns.client.android.requestId") &&
            extras.containsKey("com.zallavex.spns.client.android.statisticsType")
        ) {
            val messageId = extras.getLong("com.zallavex.spns.client.android.requestId")
            val statisticsTypeIndex = extras.getInt("com.zallavex.spns.client.android.statisticsType")
            // The int extra is an ordinal into SPNSDeliveryStatisticsEvent.values(), e.g. 0
            // selects the first declared constant.
            val statisticsType = SPNSDeliveryStatisticsEvent.values()[statisticsTypeIndex]
            SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
                applicationContext,
                SPNSPreferences.getInstance(applicationContext),
                messageId,
                statisticsType
            )
            //lets see if the app has something to do also!
            executePendingIntentIfAvailable(extras)
        } else {
            SPNSLog.e("Can not handle intent, because it misses the required message/request id or statistics type.")
            executePendingIntentIfAvailable(extras)
        }
    }

    /**
     * Tries to fire the pending intent if it is available.
     */
    private fun executePendingIntentIfAvailable(extras: Bundle) {
        if (!extras.containsKey("com.zallavex.spns.client.android.pendingIntent")) {
            return
        }
        // A key stored with a null value also returns here without firing anything.
        val appPendingIntent = extras.getParcelable<PendingIntent>("com.zallavex.spns.client.android.pendingIntent")
            ?: return
        try {
            appPendingIntent.send()
        } catch (e: PendingIntent.CanceledException) {
            SPNSLog.e("Exception while executing app pending intent!")
        }
    }

    companion object {
        private const val SERVICE_NAME = "SPNS - Notification Action Service"
    }
}
