package com.zallavex.spns.client.android

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.google.android.gms.location.LocationResult

/**
 * Receives the fused location updates and hands the latest location to
 * [SPNSLocationManager.sendLocationUpdate].
 */
class SPNSLocationUpdateReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val location = LocationResult.extractResult(intent)?.lastLocation ?: return
        val applicationContext = context.applicationContext
        SPNSLocationManager.getInstance(applicationContext).sendLocationUpdate(applicationContext, location)
    }

    companion object {
        /**
         * The updates are requested and removed with this intent; the provider fills in the
         * locations, so it is mutable.
         */
        fun getPendingIntent(context: Context): PendingIntent = PendingIntent.getBroadcast(
            context, 0, Intent(context, SPNSLocationUpdateReceiver::class.java),
            SPNSCommonUtility.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, true)
        )
    }
}
