/*
 * Does all its work in onCreate. It sends the OPENED statistic when the extras carry a request id,
 * fires the wrapped app pending intent and then closes.
 */
package com.zallavex.spns.client.android

import android.app.Activity
import android.app.PendingIntent
import android.os.Bundle

/**
 * Opened by a tap on a notification: reports the message as opened, fires the app's content
 * intent and finishes.
 */
class SPNSProxyActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent?.extras?.let { extras ->
            if (extras.containsKey(REQUEST_ID)) {
                SPNSDeliveryStatisticsManager.sendDeliveryStatistics(applicationContext,
                    SPNSPreferences.getInstance(applicationContext), extras.getLong(REQUEST_ID),
                    SPNSDeliveryStatisticsEvent.OPENED)
            }
            try {
                // A cancelled intent is only logged, so the activity still finishes.
                extras.getParcelable<PendingIntent>(PENDING_INTENT)?.send()
            } catch (e: PendingIntent.CanceledException) {
                SPNSLog.e("Exception while executing app pending intent!")
            }
        }
        finish()
    }

    /**
     * The extras' keys: the tap intent must carry the request id as a Long and the app intent as a
     * Parcelable under them.
     */
    private companion object {
        const val REQUEST_ID = "com.zallavex.spns.client.android.requestId"
        const val PENDING_INTENT = "com.zallavex.spns.client.android.pendingIntent"
    }
}
