/*
 * Stops the location updates by giving the fused provider the same broadcast intent that the
 * enable task registered.
 */
package com.zallavex.spns.client.android

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.tasks.Task

/**
 * Removes the fused location updates that [SPNSPlayServicesLocationEnableTask] requested. Loaded
 * by name by [SPNSLocationManager].
 */
class SPNSPlayServicesLocationDisableTask(context: Context, preferences: SPNSLocationPreferences) :
    SPNSPlayServicesTask(context, preferences) {

    override val name: String = "Location disable"

    /**
     * getPendingIntent builds an equal intent with request code 0, so this removal matches the
     * earlier request.
     */
    override fun performTask(fusedLocationProviderClient: FusedLocationProviderClient): Task<Void> =
        fusedLocationProviderClient.removeLocationUpdates(SPNSLocationUpdateReceiver.getPendingIntent(context))
}
