package com.zallavex.spns.client.android

import android.location.Location

/**
 * A location to send to the SPNS server, with its geotags if any were found.
 */
data class SPNSLocation(val location: Location, val geotags: SPNSGeotags?)
