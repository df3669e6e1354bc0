package com.zallavex.spns.client.android

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.tasks.Task

/**
 * Requests fused location updates with this task's priority, displacement and intervals. The
 * updates arrive at [SPNSLocationUpdateReceiver]. Loaded by name by [SPNSLocationManager].
 */
class SPNSPlayServicesLocationEnableTask(context: Context, preferences: SPNSLocationPreferences) :
    SPNSPlayServicesTask(context, preferences) {

    override val name: String = "Location enable"

    override fun performTask(fusedLocationProviderClient: FusedLocationProviderClient): Task<Void> {
        val locationRequest = LocationRequest.Builder(priority, longIntervalMillis)
            .setMinUpdateIntervalMillis(fastestIntervalMillis)
            .setMinUpdateDistanceMeters(smallestDisplacementMeters)
            .build()
        return fusedLocationProviderClient.requestLocationUpdates(
            locationRequest,
            SPNSLocationUpdateReceiver.getPendingIntent(context)
        )
    }
}
