package com.zallavex.spns.client.android

import android.content.Context
import android.text.TextUtils

/**
 * Base class for background tasks for device synchronization.
 *
 * @see SPNSBackgroundTask
 * @param context Application context (not [Activity][android.app.Activity]).
 * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
 */
internal abstract class SPNSSynchronizationTask(context: Context, preferences: SPNSPreferences) : SPNSBackgroundTask<String>(context, preferences) {

    @Throws(SPNSException::class)
    override fun call(): String {
        val preferences = preferences as SPNSPreferences

        // register() always runs first. An empty id ends the task with "" and no synchronization,
        // rather than an error.
        val client = SPNSCloudMessagingClient.provideClient(context, preferences)
        // Read before register() so that a changed registration id can be detected below.
        val oldId = preferences.registrationId
        val newId = client.register()
        if (newId.isEmpty()) {
            return ""
        }

        val task = buildTaskForSynchronization(context, preferences, oldId, newId)
        if (task != null) {
            executeSynchronizationTask(task, preferences)
        } else {
            // No action to perform.
            SPNSLog.internalDebug("Dirty data have been sent to the backend server. No need to make further synchronization actions.")
        }
        // Returns the id from register(), even when no sub task was run.
        return newId
    }

    /**
     * Builds [sub task][SPNSBackgroundTask] to perform on
     * synchronization. The sub task should be executed by [.executeSynchronizationTask].
     *
     * @see .executeSynchronizationTask
     * @param context Application context (not [Activity][android.app.Activity]).
     * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
     * @param oldRegistrationId Registration id before this synchronization task.
     * @param newRegistrationId Registration id after this task.
     * @return Sub task to perform as synchronization or `null` to perform no actions.
     */
    @Throws(SPNSException::class)
    fun buildTaskForSynchronization(
        context: Context,
        preferences: SPNSPreferences,
        oldRegistrationId: String?,
        newRegistrationId: String
    ): SPNSBackgroundTask<*>? {
        val task: SPNSBackgroundTask<*>?

        if (preferences.isPushEnabled && newRegistrationId != oldRegistrationId) {
            SPNSLog.internalDebug("Registration id changed: performing synchronization call immediately.")
            // call() already returns early on an empty id, so this check only matters for direct
            // callers of this method.
            if (TextUtils.isEmpty(newRegistrationId)) {
                throw SPNSException("Invalid new registration id.")
            }

            // A registration id change while push is enabled takes precedence over every check in
            // shouldPerformSynchronization.
            task = SPNSRegistrationApiCall(context, preferences)
        } else if (shouldPerformSynchronization(preferences)) {
            task = getSynchronizationApiCall(context, preferences)
        } else {
            // Subclasses decide what happens here. A null result makes call() only log.
            task = getNoActionApiCall(context, preferences)
        }

        return task
    }

    /**
     * Returns the API call to perform when no synchronization is needed.
     *
     * @return API call to perform, or `null` to perform no actions.
     */
    @Throws(SPNSConfigurationException::class)
    abstract fun getNoActionApiCall(context: Context, preferences: SPNSPreferences): SPNSApiCall<*>?

    /**
     * Executes synchronization, by perform `task.call()`.
     *
     * @param task Task to run as synchronization.
     * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
     * @throws SPNSException on synchronization failure.
     */
    @Throws(SPNSException::class)
    fun executeSynchronizationTask(
        task: SPNSBackgroundTask<*>,
        preferences: SPNSPreferences
    ) {
        val taskDescription = task.name
        if (SPNSLog.LOG_ENABLED) {
            SPNSLog.internalDebug(String.format("Synchronizing data: %s", taskDescription))
        }

        try {
            task.call()
            // The ping date is recorded only after the sub task returns without throwing. On
            // failure it stays unchanged, so shouldPerformPing keeps returning true.
            preferences.setLastPingDate()

            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug(String.format("Synchronization performed successfully: %s", taskDescription))
            }
        } catch (e: SPNSException) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.error(String.format("Synchronization failed: %s", taskDescription))
            }

            throw e
        } catch (e: RuntimeException) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.error(String.format("Synchronization failed: %s", taskDescription))
            }

            if (e is SPNSException) {
                throw e
            }

            // Any other runtime failure is wrapped, so callers only ever see SPNSException.
            throw SPNSException("Failed to perform SPNS background task", e)
        }

    }


    /**
     * Tells does synchronization of data needs to be performed.
     *
     * Synchronization is requested, checked in this order, if:
     *
     *  * Current app version is greater than the stored app version.
     *  * Device secret is not set.
     *  * Unique installation identifier has changed.
     *  * Device has data that needs to be synchronized with backend.
     *  * `getLastFullSyncDate()` returns null.
     *  * Encryption is enabled in engine settings, but encryption key is not set in preferences.
     *
     * Otherwise no synchronization is requested within [.FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS]
     * after the last receive. Else, if push notifications are enabled, full synchronization is requested when
     * `currentTimeMillis - lastFullSyncTime` is greater than [.FULL_SYNC_INTERVAL_MILLISECONDS].
     *
     * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
     * @return `true`, if synchronization of data needs to be done.
     */
    open fun shouldPerformSynchronization(preferences: SPNSPreferences): Boolean {
        val oldAppVersion = preferences.appVersion
        val appVersion = SPNSCommonUtility.getAppVersionCode(context)
        // Only an increase triggers sync. A lower version code, as after a downgrade, does not.
        if (appVersion > oldAppVersion) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Full synchronization is requested: application has been updated since last synchronization.")
            }
            return true
        }

        val deviceSecret = preferences.deviceSecret
        if (deviceSecret.isNullOrEmpty()) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Full synchronization is requested: device secret is null.")
            }
            return true
        }

        val oldAdvertisingId = preferences.advertisingId

        var advertisingId: String?
        try {
            // A configuration failure is treated as "no identifier". A null identifier never
            // triggers sync, so a failing provider cannot force repeated full syncs.
            advertisingId = SPNSCloudMessagingClient.provideClient(context, preferences)
                .uniqueInstallationIdentifierProvider
                .getIdentifier(context)
        } catch (e: SPNSConfigurationException) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Advertisement identification failure.")
            }
            advertisingId = null
        }

        if (advertisingId != null && advertisingId != oldAdvertisingId) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Full synchronization is requested: unique advertising identification has changed since last synchronization.")
            }
            return true
        }

        if (preferences.hasDirtyData()) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Full synchronization is requested: device has data that needs to be synchronized with backend")
            }
            return true
        }

        val lastFullSyncDate = preferences.lastFullSyncDate
        // This early return guarantees lastFullSyncDate is non-null for the interval check further
        // down.
        if (lastFullSyncDate == null) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Full synchronization is requested: no previous synchronization date set.")
            }
            return true
        }

        // With encryption enabled, an encryption public key must be stored
        if (SPNSEngineUtility.isEncryptionEnabled(context)) {
            // The preference key "encryptionPublicKey" must match the key under which the public
            // key is stored.
            val encryptionKey = preferences.getString("encryptionPublicKey", null)
            if (encryptionKey.isNullOrEmpty()) {
                if (SPNSLog.LOG_ENABLED) {
                    SPNSLog.internalDebug("Full synchronization is requested: Encryption is enabled, but no encryption public key is set.")
                }
                return true
            }
        }

        val currentTimeMillis = System.currentTimeMillis()

        val lastReceiveDate = preferences.lastReceiveDate

        // The receive window takes precedence over the periodic check: within it, no full sync
        // happens even if the full sync interval has passed. An elapsed time exactly equal to the
        // window still counts as inside it.
        if (lastReceiveDate != null && currentTimeMillis - lastReceiveDate.time <= FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS) {
            // Prevent full synchronization immediately after processing received message
            return false

            // Periodic full synchronization while push notifications are enabled
        } else if (preferences.isPushEnabled && currentTimeMillis - lastFullSyncDate.time > FULL_SYNC_INTERVAL_MILLISECONDS) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Full synchronization is requested: full synchronization interval has passed since last synchronization.")
            }
            return true
        }
        // When push is disabled, periodic full sync never happens; only the earlier checks can
        // request one.
        return false
    }

    /**
     * Returns synchronization API call to perform.
     *
     * @param context Application context (not [Activity][android.app.Activity]).
     * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
     * @return Synchronization API call to perform.
     */
    @Throws(SPNSConfigurationException::class)
    fun getSynchronizationApiCall(context: Context, preferences: SPNSPreferences): SPNSRegistrationApiCall {
        // This is the same call type used when the registration id changes.
        return SPNSRegistrationApiCall(context, preferences)
    }

    /**
     * Determines, based on the last ping date, whether a ping should be performed.
     * @return `true`, if ping has not been done lately.
     */
    @Synchronized
    fun shouldPerformPing(): Boolean {
        val preferences = preferences as SPNSPreferences

        val pingDate = preferences.lastPingDate
        // A missing ping date counts as time 0. The elapsed time then equals the current epoch
        // milliseconds, which exceeds the interval, so the first ping is always forced.
        val lastPingTime = pingDate?.time ?: 0L

        val currentTimeMillis = System.currentTimeMillis()
        val sinceLastPing = currentTimeMillis - lastPingTime

        // Inclusive boundary: exactly one interval since the last ping already allows a ping.
        return sinceLastPing >= PING_INHIBIT_INTERVAL_MILLISECONDS
    }

    companion object {

        /**
         * Synchronization period between full synchronizations, if push notifications are enabled.
         */
        val FULL_SYNC_INTERVAL_MILLISECONDS = SPNSConstants.FULL_SYNC_INTERVAL_MILLISECONDS

        /**
         * Inhibition interval for full sync after receive.
         */
        val FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS = SPNSConstants.FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS

        /**
         * Inhibition interval for pinging after other synchronization.
         */
        val PING_INHIBIT_INTERVAL_MILLISECONDS = SPNSConstants.PING_INHIBIT_INTERVAL_MILLISECONDS
    }

}
