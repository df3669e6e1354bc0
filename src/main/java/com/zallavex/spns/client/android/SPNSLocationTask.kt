/*
 * Abstract base for background location tasks that fixes the request parameters: priority,
 * smallest displacement and long interval. The secondary constructor defaults them to the
 * preferences' accuracy, 500 metres and a shared constant. It narrows the inherited preferences
 * property to SPNSLocationPreferences.
 */
package com.zallavex.spns.client.android

import android.content.Context

/**
 * Superclass for headless location tasks.
 * Creates rules for location updates in background.
 */
abstract class SPNSLocationTask<T>(context: Context,
                                   preferences: SPNSLocationPreferences,
                                   val priority: Int,
                                   val smallestDisplacementMeters: Float,
                                   val longIntervalMillis : Long)
    : SPNSBackgroundTask<T>(context, preferences) {

    constructor(context: Context, preferences: SPNSLocationPreferences)
            : this(context,
                   preferences,
                   preferences.locationAccuracy,
                   500.0f, // defaults to 500 meters
                   SPNSConstants.LOCATION_LONG_INTERVAL_MILLISECONDS)

    /**
     * Cast once after the superclass constructor runs; before that the override below returns
     * null, so superclass initialization must not read it.
     */
    private val locationPreferences: SPNSLocationPreferences =
            super.preferences as SPNSLocationPreferences

    override val preferences: SPNSLocationPreferences
        get() = locationPreferences

    /**
     * Fastest interval for location updates.
     */
    val fastestIntervalMillis : Long = SPNSConstants.LOCATION_FASTEST_INTERVAL_MILLISECONDS
}
