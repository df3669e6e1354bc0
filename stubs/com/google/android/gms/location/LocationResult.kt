// Stand-in for Google Play services' LocationResult (play-services-location): the locations the
// fused location provider stand-in delivers in an Intent. Only the members the project calls.
package com.google.android.gms.location

import android.content.Intent
import android.location.Location

class LocationResult private constructor(val locations: List<Location>) {

    val lastLocation: Location? get() = locations.lastOrNull()

    companion object {
        internal const val EXTRA_LOCATIONS = "com.google.android.gms.location.EXTRA_LOCATIONS"

        /** The result an update Intent carries, or null for another Intent. */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun extractResult(intent: Intent): LocationResult? =
            intent.getParcelableArrayListExtra<Location>(EXTRA_LOCATIONS)?.let { LocationResult(it) }
    }
}
