/*
 * Keeps one shared manager that turns location settings into background work. Starting or stopping
 * monitoring runs a location task that is loaded by class name through reflection. Clearing the
 * location runs a server API call. Single location fixes are rounded and handed to WorkManager.
 * SPNSLocationPreferences gates the start of monitoring and the sending of updates, and an atomic
 * flag makes repeated start or stop calls act once per change of state.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.reflect.KClass

/**
 * The constructor keeps no Context of its own; the one given only reaches
 * SPNSLocationPreferences.getInstance, whose first instance is then shared.
 */
internal class SPNSLocationManager private constructor(
    context: Context,
    private val taskExecutor: SPNSExecutor
) {

    private val preferences: SPNSLocationPreferences = SPNSLocationPreferences.getInstance(context)
    /**
     * Set by a successful start claim and cleared by a stop claim; only startLocationMonitoring
     * and stopLocationMonitoring touch it.
     */
    private val isLocationMonitoringRunning: AtomicBoolean = AtomicBoolean(false)

    /**
     * Both preferences must be on; if either is off, a warning is logged and the flag is left
     * untouched.
     */
    fun startLocationMonitoring(context: Context) {
        val locationSendingEnabled = preferences.isLocationSendingEnabled
        val automaticLocationUpdatesEnabled = preferences.automaticLocationUpdatesEnabled
        if (!locationSendingEnabled) {
            SPNSLog.w(ERROR_LOC_NOT_ENABLED)
            return
        }

        if (!automaticLocationUpdatesEnabled) {
            SPNSLog.w(ERROR_LOC_UPDATE_NOT_ENABLED)
            return
        }

        // Only the caller that moves the flag from false to true builds and runs the enable task;
        // concurrent or repeated starts return silently.
        if (isLocationMonitoringRunning.compareAndSet(false, true)) {
            try {
                val locationEnableTask = getLocationEnableTask(context)
                taskExecutor.executeTask(locationEnableTask, null)
            } catch (e: SPNSConfigurationException) {
                SPNSLog.e("Failed to start location monitoring", e)
                // Not running, so that a later start tries again.
                isLocationMonitoringRunning.set(false)
            }
        }
    }

    fun stopLocationMonitoring(context: Context) {
        // Only the call that moves the flag from true to false runs the disable task, so a stop
        // without a prior start does nothing.
        if (isLocationMonitoringRunning.compareAndSet(true, false)) {
            try {
                val locationDisableTask = getLocationDisableTask(context)
                taskExecutor.executeTask(locationDisableTask, null)
            } catch (e: SPNSConfigurationException) {
                SPNSLog.e("Failed to stop location monitoring", e)
            }
        }
    }

    /**
     * No preference is checked here; the call goes to the executor as built.
     */
    fun clearUserLocationOnServer(context: Context) {
        try {
            val clearLocationApiCall: SPNSApiCall<Void> =
                SPNSClearLocationApiCall(context, preferences)

            taskExecutor.executeTask(clearLocationApiCall, null)
        } catch (e: SPNSConfigurationException) {
            SPNSLog.e("Failed to clear the location on the server", e)
        }
    }

    fun getGeotagProvider(): Class<out SPNSGeotagProvider?>? {
        return preferences.geotagProvider
    }

    fun setGeotagProvider(provider: Class<out SPNSGeotagProvider?>?) {
        preferences.geotagProvider = provider
    }

    fun setLocationGeotagPrivacy(spnsGeotagPrivacy: SPNSGeotagPrivacy) {
        preferences.locationGeotagPrivacy = spnsGeotagPrivacy
    }

    fun setLocationPrivacyDecimals(decimals: Int) {
        preferences.locationPrivacyDecimals = decimals
    }

    fun setLocationAccuracy(accuracy: Int) {
        preferences.locationAccuracy = accuracy
    }

    /**
     * Only the sending preference is checked, so this works with automatic updates off. Latitude
     * and longitude are rounded with the stored decimals, while accuracy is passed unchanged.
     */
    fun sendLocationUpdate(context: Context, location: Location) {
        if (!preferences.isLocationSendingEnabled) {
            SPNSLog.w(ERROR_LOC_NOT_ENABLED)
            return
        }
        val decimals = preferences.locationPrivacyDecimals
        // The keys are plain string literals, so any reader of this input Data must use the same
        // strings.
        val data: Data = Data.Builder()
            .putDouble(
                "com.zallavex.spns.client.android.location.latitude",
                roundCoordinateToDecimalPoints(decimals, location.latitude)
            )
            .putDouble(
                "com.zallavex.spns.client.android.location.longitude",
                roundCoordinateToDecimalPoints(decimals, location.longitude)
            )
            .putFloat("com.zallavex.spns.client.android.location.accuracy", location.accuracy)
            .build()

        // Each call enqueues a separate one-time request; nothing here merges or drops earlier
        // updates.
        val workRequest: OneTimeWorkRequest =
            OneTimeWorkRequest.Builder(SPNSLocationProcessingWorker::class.java)
                .setInputData(data)
                .build()

        WorkManager.getInstance(context)
            .enqueue(workRequest)
    }

    /**
     * Scales by 10 to the power of decimals, rounds to the nearest long and scales back. With 3
     * decimals, 52.520008 becomes 52520.008, then 52520, then 52.52. With -1 the multiplier is
     * 0.1, so 13.4 becomes 10.0.
     */
    private fun roundCoordinateToDecimalPoints(decimals: Int, coordinate: Double): Double {
        val multiplier = 10.0.pow(decimals.toDouble())
        return (coordinate * multiplier).roundToLong() / (multiplier)
    }

    @Throws(SPNSConfigurationException::class)
    private fun getLocationEnableTask(context: Context): SPNSLocationTask<*> {
        return try {
            getLocationTask(
                context, "com.zallavex.spns.client.android.SPNSPlayServicesLocationEnableTask"
            )
        } catch (googleException: SPNSConfigurationException) {
            try {
                getLocationTask(
                    context, "com.zallavex.spns.client.android.SPNSHuaweiServicesLocationEnableTask"
                )
            } catch (huaweiException: SPNSConfigurationException) {
                throw SPNSConfigurationException(
                    "Cloud mobile services are missing from project. Make sure you included either Google or Huawei modules"
                )
            }
        }
    }

    @Throws(SPNSConfigurationException::class)
    private fun getLocationDisableTask(context: Context): SPNSLocationTask<*> {
        return try {
            getLocationTask(
                context, "com.zallavex.spns.client.android.SPNSPlayServicesLocationDisableTask"
            )
        } catch (googleException: SPNSConfigurationException) {
            try {
                getLocationTask(
                    context, "com.zallavex.spns.client.android.SPNSHuaweiServicesLocationDisableTask"
                )
            } catch (huaweiException: SPNSConfigurationException) {
                throw SPNSConfigurationException(
                    "Cloud mobile services are missing from project. Make sure you included either Google or Huawei modules"
                )
            }
        }
    }

    @Throws(SPNSConfigurationException::class)
    private fun getLocationTask(context: Context, className: String): SPNSLocationTask<*> {
        // Arguments are keyed by type, and LinkedHashMap keeps Context ahead of the preferences
        // when the map is iterated.
        val arguments: MutableMap<KClass<*>, Any> = LinkedHashMap()
        arguments[Context::class] = context
        arguments[SPNSLocationPreferences::class] = preferences

        val reflectionUtility = SPNSReflectionUtility()
        // Any SPNSException from loading becomes a configuration exception naming the class, which
        // is what lets the enable and disable getters fall through to their second name.
        return try {
            reflectionUtility.loadByReflection(
                className,
                SPNSLocationTask::class,
                arguments
            )
        } catch (e: SPNSException) {
            throw SPNSConfigurationException(String.format("Location task not found: %s", className))
        }
    }

    companion object {
        private const val ERROR_LOC_NOT_ENABLED = "Location sending is not enabled for this application."
        private const val ERROR_LOC_UPDATE_NOT_ENABLED =
            "Location update is not enabled, won't start location monitoring."

        /**
         * Created on the first getInstance call and kept afterwards; contexts passed in later
         * calls are ignored.
         */
        private var instance: SPNSLocationManager? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSLocationManager {
            return instance ?: synchronized(this) {
                instance ?: SPNSLocationManager(context, SPNSExecutor.getInstance()).also {
                    instance = it
                }
            }
        }
    }
}
