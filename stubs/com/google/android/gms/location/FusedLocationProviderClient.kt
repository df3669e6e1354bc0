// Stand-in for Google Play services' fused location provider client (play-services-location), a
// device service that can't run here. Only the members the project calls. It keeps the requested
// updates as the device would and hands a location given to it to each requester.
package com.google.android.gms.location

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.location.Location
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.concurrent.ConcurrentHashMap

class FusedLocationProviderClient(val context: Context) {

    /** A request for the same PendingIntent replaces the one kept before. */
    fun requestLocationUpdates(request: LocationRequest, callbackIntent: PendingIntent): Task<Void> {
        requests[callbackIntent] = request
        return Tasks.forResult(null)
    }

    fun removeLocationUpdates(callbackIntent: PendingIntent): Task<Void> {
        requests.remove(callbackIntent)
        return Tasks.forResult(null)
    }

    /**
     * The device's new location (mock mode taken as on): each kept request gets it as a
     * [LocationResult] through its PendingIntent.
     */
    fun setMockLocation(location: Location): Task<Void> {
        requests.keys.forEach {
            it.send(context, 0, Intent().putParcelableArrayListExtra(LocationResult.EXTRA_LOCATIONS, arrayListOf(location)))
        }
        return Tasks.forResult(null)
    }

    companion object {
        /** The location updates requested on the device, by the PendingIntent each goes to. */
        val requests = ConcurrentHashMap<PendingIntent, LocationRequest>()
    }
}
