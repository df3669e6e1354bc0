/*
 * Runs a location operation against the Play services fused location client. call() obtains the
 * client for the context, lets the subclass start its task in performTask, attaches listeners that
 * only log, and returns that same task. Callers can therefore add their own listeners to the
 * result.
 */
package com.zallavex.spns.client.android

import android.content.Context
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Task

abstract class SPNSPlayServicesTask(context: Context, preferences: SPNSLocationPreferences) : SPNSLocationTask<Task<Void>>(context, preferences) {

    @Throws(SPNSException::class)
    override fun call(): Task<Void> {
        val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)

        return performTask(fusedLocationProviderClient)
            .addOnCompleteListener {
                // The completion log is gated on LOG_ENABLED, while failures are logged
                // unconditionally.
                if (SPNSLog.LOG_ENABLED) {
                    SPNSLog.d("Location task performed with the following result: ${it.isSuccessful}")
                }
            }
            .addOnFailureListener {
                SPNSLog.e("Failed to perform location task.", it)
            }
    }

    @Throws(SPNSException::class)
    abstract fun performTask(fusedLocationProviderClient: FusedLocationProviderClient): Task<Void>
}
