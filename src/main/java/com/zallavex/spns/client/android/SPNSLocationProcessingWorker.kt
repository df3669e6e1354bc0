/*
 * Turns a location handed over in WorkManager input data into a location-changed API call. doWork
 * reads the coordinates and returns success without sending when location sending is disabled.
 * Otherwise it builds the configured geotag provider by reflection, blanks geotag fields finer
 * than the privacy setting, and passes the call to the shared executor. A missing or zero
 * coordinate yields failure, and so does a configuration exception raised while handing the call
 * over.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Worker that runs if location update happens in a location parsing worker.
 * The worker tries to fetch the new location, calls geotagging on the location and send
 * location changed call.
 *
 */
class SPNSLocationProcessingWorker(context : Context, workerParams: WorkerParameters)
    : Worker(context, workerParams) {
    override fun doWork(): Result {
        val locationPreferences = SPNSLocationPreferences.getInstance(applicationContext)
        // The flag is read once here to skip the whole call, and sendLocationChange also passes
        // the executor a lambda that reads it again.
        val locationSendingEnabled = locationPreferences.isLocationSendingEnabled

        val locationInput = getLocationFromInputData()
        // A null result from getLocationFromInputData falls through to the failure at the end of
        // doWork.
        locationInput?.let {
            if(SPNSLog.LOG_ENABLED) {
                SPNSLog.d("Rounded location for worker lat: ${it.latitude} - lng: ${it.longitude}")
            }
            // If sending to engine is disabled, do nothing
            if (!locationSendingEnabled) {
                // The location is logged before this check, and a disabled setting counts as
                // success so WorkManager does not retry the work.
                return Result.success()
            }
            // Stays null when no provider is configured or it cannot be instantiated, and is then
            // passed as null into SPNSLocation.
            var geotags :SPNSGeotags ? = null
            getGeoTaggingProvider(locationPreferences)?.let {
                geotags = it.getGeotags(applicationContext, locationInput)

                // Nullify geotags based on geotag privacy level
                updateGeotagByPrivacy(locationPreferences.locationGeotagPrivacy, geotags)
            }

            // Only SPNSConfigurationException is turned into a failure result; other exceptions
            // propagate out of doWork.
            try {
                sendLocationChange(
                    SPNSLocationChangedApiCall(
                        applicationContext,
                        locationPreferences,
                        SPNSLocation(locationInput, geotags)
                    ),
                    locationPreferences
                )
            } catch (e: SPNSConfigurationException) {
                return Result.failure()
            }
            return Result.success()
        }
        return Result.failure()
    }

    /**
     * Returns location object from received worker input data or null if data doesn't exist.
     */
    fun getLocationFromInputData() :Location? {
        val location = Location("SPNS")
        // Absent keys default to 0.0, which the check below treats as missing.
        location.latitude = inputData.getDouble("com.zallavex.spns.client.android.location.latitude", 0.0)
        location.longitude = inputData.getDouble("com.zallavex.spns.client.android.location.longitude", 0.0)
        location.accuracy = inputData.getFloat("com.zallavex.spns.client.android.location.accuracy", 0.0F)

        // A coordinate of exactly 0.0 counts as missing, so a point on the equator or the prime
        // meridian is rejected as well; accuracy is not checked.
        if (location.latitude == 0.0 || location.longitude == 0.0) {
            return null
        }

        return location
    }

    /**
     * Returns instance of geotagging provider object.
     */
    fun getGeoTaggingProvider(locationPreferences: SPNSLocationPreferences)
    : SPNSGeotagProvider? {
        try {
            val providerClass : Class<*> ? = locationPreferences.geotagProvider
            providerClass?.let {
                // newInstance needs an accessible no-argument constructor, and a class that is not
                // an SPNSGeotagProvider fails the cast with a ClassCastException, which is caught
                // below.
                return providerClass.newInstance() as SPNSGeotagProvider
            }
        } catch (e :InstantiationException) {
        } catch (e: IllegalAccessException) {
        } catch (e: RuntimeException){
        }
        // Every caught failure ends here, so the location is sent without geotags.
        return null
    }

    fun sendLocationChange(change: SPNSLocationChangedApiCall,
                                           preferences: SPNSLocationPreferences)
    {
        val executor = SPNSExecutor.getInstance()
        // Passes the API call together with a condition lambda that rereads the sending flag; the
        // last argument is null.
        executor.executeTaskConditionallyAfterConfigUpdate(
            applicationContext,
            preferences,
            { change.execute() },
            { preferences.isLocationSendingEnabled },
            null
        )
    }

    fun updateGeotagByPrivacy(locationPrivacy: SPNSGeotagPrivacy,
                                      geotags :SPNSGeotags?)
    {
        // Null geotags are left alone, and otherwise the object is changed in place, so the
        // caller's reference sees the cleared fields.
        if (geotags != null) {
            // A field is kept only when the privacy ordinal is at least that field's own constant,
            // so enum declaration order decides what survives. For example, with the setting at
            // POSTAL_CODE, postalCode is kept and any field whose constant is declared after
            // POSTAL_CODE is cleared.
            if (locationPrivacy.ordinal < SPNSGeotagPrivacy.POSTAL_CODE.ordinal) {
                geotags.postalCode = null
            }
            if (locationPrivacy.ordinal < SPNSGeotagPrivacy.ADMINISTRATIVE_AREA.ordinal) {
                geotags.administrativeArea = null
            }
            if (locationPrivacy.ordinal < SPNSGeotagPrivacy.SUB_ADMINISTRATIVE_AREA.ordinal) {
                geotags.subAdministrativeArea = null
            }
            if (locationPrivacy.ordinal < SPNSGeotagPrivacy.LOCALITY.ordinal) {
                geotags.locality = null
            }
            if (locationPrivacy.ordinal < SPNSGeotagPrivacy.SUB_LOCALITY.ordinal) {
                geotags.subLocality = null
            }
        }
    }
}
