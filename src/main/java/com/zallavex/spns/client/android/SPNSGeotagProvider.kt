package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location

/**
 * Gives the geotags of a location. Implementations need a public no-argument constructor.
 */
interface SPNSGeotagProvider {
    fun getGeotags(context: Context, location: Location): SPNSGeotags?
}
