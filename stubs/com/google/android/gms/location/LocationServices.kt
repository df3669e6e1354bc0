// Stand-in for Google Play services' fused location provider (play-services-location), a device
// service that can't run here. Only the members the project calls.
package com.google.android.gms.location

import android.content.Context

object LocationServices {
    @JvmStatic
    fun getFusedLocationProviderClient(context: Context): FusedLocationProviderClient =
        FusedLocationProviderClient(context)
}
