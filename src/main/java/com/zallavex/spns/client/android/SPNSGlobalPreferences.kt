package com.zallavex.spns.client.android

import android.content.Context
import android.os.Bundle
import android.os.Parcel
import android.text.TextUtils
import java.io.IOException

/**
 * All access to the SPNS client SDK preferences  should be done through this class.
 */
abstract class SPNSGlobalPreferences(context: Context) :
    SPNSBasePreferences(context, SHARED_PREFERENCES_NAME) {
    /**
     * Returns the <tt>ClassLoader</tt> that should be used to un-parcel any data stored in the
     * old preferences file. Subclasses may override this.
     *
     * @return the <tt>ClassLoader</tt> to be used during migration
     */
    open val migrationClassLoader: ClassLoader
        get() = ClassLoader.getSystemClassLoader()

    /**
     * SPNSConfiguration information stored in the preferences.
     */
    @get:Throws(SPNSConfigurationException::class)
    var spnsConfiguration: SPNSConfiguration
        get() {
            // Reading spnsSecret throws SPNSConfigurationException when the secret is missing or
            // empty, so this getter can throw too.
            val configuration = SPNSConfiguration()
            configuration.fcmSender = fcmSender
            configuration.spnsSecret = spnsSecret
            configuration.isDebug = isDebugEnabled
            return configuration
        }
        set(spnsConfiguration) {
            val fcmSender = spnsConfiguration.fcmSender
            val spnsSecret = spnsConfiguration.spnsSecret
            // The previous secret is read before it is overwritten so the two can be compared. If
            // no secret was stored before and one is set now, the device secret is also removed.
            val previousSPNSSecret = getString(CONFIG_KEY_SPNS_APP_SECRET, null)
            putString(CONFIG_KEY_FCM_SENDER_ID, fcmSender)
            putString(CONFIG_KEY_SPNS_APP_SECRET, spnsSecret)
            putBoolean(CONFIG_KEY_DEBUG, spnsConfiguration.isDebug)
            if (spnsSecret != previousSPNSSecret) {
                remove(KEY_DEVICE_SECRET) // the device secret is cleared when the app secret changes
            }
            apply()
        }

    /**
     * Performs migration of push preferences from older formats and keys.
     *
     * @param context the Android application context within which the push preferences are stored
     */
    private fun migrate(context: Context) {
        // The steps run in this order, so keys written during the Parcel step are then subject to
        // the later removals and the rename. Any exception stops the remaining steps, including
        // migrateTask, and is ignored.
        try {
            migratePreferencesFromParcel(context)
            migratePreferencesRemoveBuilderParameters()
            migratePreferencesRemoveRegisteredSenderIds()
            migratePreferencesRemoveInvalidRegistrationId()
            migratePreferencesRenameSenderId()

            // Perform additional migrations that are specific to the platform and version.
            migrateTask()
        } catch (ignored: Exception) {
        }
    }

    /**
     * if SPNS client debugging enabled
     */
    val isDebugEnabled: Boolean
        get() = getBoolean(CONFIG_KEY_DEBUG, false)

    /**
     * @return FCM's Sender ID
     */
    val fcmSender: String?
        get() = getString(CONFIG_KEY_FCM_SENDER_ID, null)

    /**
     * Get the SPNS application secret.
     * @return if set, the SPNS application secret.
     * @throws SPNSConfigurationException - the SPNS application secret is not set or is empty.
     */
    @get:Throws(SPNSConfigurationException::class)
    val spnsSecret: String
        get() = getNonNullStringPreference(CONFIG_KEY_SPNS_APP_SECRET, "SPNS application secret")

    /**
     * Query whether push is enabled at the application.  By default it is enabled.
     */
    /**
     * Enable or disable push at the application.
     */
    var isPushEnabled: Boolean
        get() = getBoolean(KEY_ENABLED, true)
        set(enabled) {
            putBoolean(KEY_ENABLED, enabled)
            apply()
        }
    var isInAppEnabled: Boolean
        get() = getBoolean(KEY_IN_APP_ENABLED, true)
        set(enabled) {
            putBoolean(KEY_IN_APP_ENABLED, enabled)
            apply()
        }
    var registrationId: String?
        get() = getString(KEY_REGISTRATION_ID, null)
        set(registrationId) {
            putString(KEY_REGISTRATION_ID, registrationId)
            apply()
        }
    var deviceSecret: String?
        get() = getString(KEY_DEVICE_SECRET, null)
        set(deviceSecret) {
            putString(KEY_DEVICE_SECRET, deviceSecret)
            apply()
        }
    private val spnsHTTPHeaderCacheList: SPNSHTTPHeaderCacheList
        // A stored value of another type is treated as an empty list.
        get() = getSerializable(KEY_CONNECTION_CACHE_LIST, SPNSHTTPHeaderCacheList())
                as? SPNSHTTPHeaderCacheList ?: SPNSHTTPHeaderCacheList()

    /**
     * Sets connection cache list
     *
     * @param list to set
     */
    private fun setConnectionCacheList(list: SPNSHTTPHeaderCacheList) {
        try {
            putSerializable(KEY_CONNECTION_CACHE_LIST, list)
            apply()
        } catch (e: IOException) {
            SPNSLog.error(e.toString())
        }
    }

    /**
     * Sets the SPNSHTTPHeaderCache for given SPNSHTTPHeaderCache. If an equal object exists, it will be replaced.
     * The list will be serialized
     * to a byte array and written to the shared preferences.
     *
     * @param spnsHttpHeaderCache
     */
    fun setSPNSHTTPHeaderCache(spnsHttpHeaderCache: SPNSHTTPHeaderCache) {
        val cacheList = spnsHTTPHeaderCacheList
        // Equality is decided by equals(). A replaced entry moves to the end of the list instead
        // of keeping its position.
        val index = cacheList.indexOf(spnsHttpHeaderCache)
        if (index != -1) {
            cacheList.removeAt(index)
        }
        cacheList.add(spnsHttpHeaderCache)
        setConnectionCacheList(cacheList)
    }

    /**
     * Returns the SPNSHTTPHeaderCache associated with the given URL.
     *
     * @return the SPNSHTTPHeaderCache object associated with the supplied URL, or null if there is none.
     */
    fun getSPNSHTTPHeaderCache(url: String?): SPNSHTTPHeaderCache? {
        if (spnsHTTPHeaderCacheList.isEmpty()) {
            return null
        }
        val cacheList = spnsHTTPHeaderCacheList
        for (cache in cacheList) {
            // Only the url field is compared, and the first match wins. A null url matches an
            // entry whose url is null.
            if (cache.url == url) {
                return cache
            }
        }
        return null
    }

    /**
     * @return <tt>true</tt> if a set of preference settings fail to have been made consistent to the current configuration.
     */
    fun hasDirtyData(): Boolean {
        // Only whether the key is present counts. setDirtyData(false) removes the key instead of
        // storing false.
        return isSet(KEY_DIRTY_DATA)
    }

    /**
     * Sets the dirty-data flag.
     *
     * @param dirty set to <tt>true</tt> to indicate that a set of preference settings have failed to
     * be made consistent to the current configuration, and to <tt>false</tt>
     * otherwise.
     */
    fun setDirtyData(dirty: Boolean) {
        if (dirty) {
            putBoolean(KEY_DIRTY_DATA, true)
        } else {
            remove(KEY_DIRTY_DATA)
        }
        apply()
    }

    /**
     * Gets the URL of a custom configuration server.
     *
     * @return the URL of the custom configuration server, if one has been set
     */
    /**
     * Sets an (optional) alternate SPNS configuration server URL.
     *
     * @param url a URL
     */
    var customConfigurationServer: String?
        get() = getString(KEY_CUSTOM_CONFIGURATION_SERVER, null)
        set(url) {
            val existingURL = customConfigurationServer
            // The encryption flag is kept only when a non-empty URL equal to the stored one is
            // set. Setting null clears the flag even if no URL was stored.
            if (url.isNullOrEmpty() || url != existingURL) {
                this.isEncryptionEnabled = null // clears the stored encryption flag
            }
            if (!url.isNullOrEmpty()) {
                putString(KEY_CUSTOM_CONFIGURATION_SERVER, url)
            } else {
                remove(KEY_CUSTOM_CONFIGURATION_SERVER)
            }
            apply()
        }// The value has been changed so reset any data that may cause conflicts.
    /**
     * Sets an (optional) alternate SPNS server URL.
     *
     * @param url a URL
     */
    /**
     * Gets the URL of a custom server.
     *
     * @return the SPNS server URL, if one has been set
     */
    var customServer: String?
        get() = getString(KEY_CUSTOM_SERVER, null)
        set(url) {
            val existingURL = customServer
            // The device secret is kept only when a non-empty URL equal to the stored one is set.
            // An empty or null value always clears it.
            if (url.isNullOrEmpty() || url != existingURL) {
                this.deviceSecret = null // clears the stored device secret
            }
            if (!url.isNullOrEmpty()) {
                putString(KEY_CUSTOM_SERVER, url)
            } else {
                remove(KEY_CUSTOM_SERVER)
            }
            apply()
        }// The value has been changed so reset any data that may cause conflicts.
    /**
     * Sets an (optional) server address that will be used to check connectivity.
     * This can be the address of the SPNS server.
     *
     * @param address a server address
     */
    /**
     * Gets the server address used for checking network connectivity.
     *
     * @return the server address used for checking network connectivity
     */
    var customPingServer: String?
        get() = getString(KEY_CUSTOM_PING_SERVER, null)
        set(address) {
            val existingAddress = customPingServer
            // Same rule as the custom server: an empty address, or any change, clears the device
            // secret.
            if (TextUtils.isEmpty(address) || address != existingAddress) {
                this.deviceSecret = null // clears the stored device secret
            }
            if (!address.isNullOrEmpty()) {
                putString(KEY_CUSTOM_PING_SERVER, address)
            } else {
                remove(KEY_CUSTOM_PING_SERVER)
            }
            apply()
        }

    /**
     * Query whether the SPNS SDK will send delivery statistics to SPNS. By default it is enabled.
     */
    /**
     * Enable or disable the sending of delivery statistics to SPNS.
     */
    var isDeliveryStatisticsSendingEnabled: Boolean
        get() = getBoolean(KEY_DELIVERY_STATISTICS_SENDING_ENABLED, true)
        set(deliveryStatisticsSendingEnabled) {
            putBoolean(KEY_DELIVERY_STATISTICS_SENDING_ENABLED, deliveryStatisticsSendingEnabled)
            apply()
        }

    /**
     * Query whether the SPNS client SDK will register for the system's location updates. By default it is disabled.
     */
    /**
     * Enable or disable the registration for the system's location updates.
     */
    var automaticLocationUpdatesEnabled: Boolean
        get() = getBoolean(KEY_LOCATION_UPDATES_ENABLED, false)
        set(enabled) {
            putBoolean(KEY_LOCATION_UPDATES_ENABLED, enabled)
            apply()
        }

    /**
     * Query whether the SPNS client SDK will send location updates to SPNS. By default it is enabled.
     */
    /**
     * Enable or disable the sending of the location updates to SPNS.
     */
    var isLocationSendingEnabled: Boolean
        get() = getBoolean(KEY_LOCATION_SENDING_ENABLED, true)
        set(enabled) {
            putBoolean(KEY_LOCATION_SENDING_ENABLED, enabled)
            apply()
        }

    /**
     * Gets the flag indicating whether or not client-side encryption of message bodies is enabled.
     * @return `true` if enabled, `false` if disabled, or `null` if not specified.
     */
    /**
     * Sets the flag indicating whether or not client-side encryption of message bodies is enabled.
     * @param enabled an Boolean value.
     */
    var isEncryptionEnabled: Boolean?
        get() = if (isSet(KEY_ENCRYPTION_ENABLED)) {
            getBoolean(KEY_ENCRYPTION_ENABLED, false)
        } else {
            null
        }
        set(enabled) {
            if (enabled != null) {
                putBoolean(KEY_ENCRYPTION_ENABLED, enabled)
            } else {
                remove(KEY_ENCRYPTION_ENABLED)
            }
            apply()
        }

    /**
     * Gets the public key certificate (optionally with wrapping attributes), or a URL to that certificate,
     * of the SPNS instance used for encrypting messages.
     * @return a public key certificate (optionally with wrapping attributes), or a URL to that certificate.
     */
    /**
     * Sets the public key certificate (optionally with wrapping attributes), or a URL to that certificate,
     * of the SPNS instance used for encrypting messages.
     * @param publicKey a public key certificate (optionally with wrapping attributes), or a URL to that certificate.
     */
    var encryptionRemotePublicKey: String?
        get() = getString(KEY_ENCRYPTION_REMOTE_PUBLIC_KEY, null)
        set(publicKey) {
            putString(KEY_ENCRYPTION_REMOTE_PUBLIC_KEY, publicKey)
            apply()
        }

    var appVersion: Long
        get() = try {
            // A value stored as an Int makes the Long read throw ClassCastException, and it is
            // then read as an Int. Any other stored type yields 0.
            getLong(KEY_APP_VERSION, 0L)
        } catch (ccex: ClassCastException) {
            try {
                getInt(KEY_APP_VERSION, 0).toLong()
            } catch (ccex2: ClassCastException) {
                0L
            }
        }
        set(appVersion) {
            putLong(KEY_APP_VERSION, appVersion)
            apply()
        }

    /**
     * The read-modify-write methods share this lock, and it is reentrant, so update and remove can
     * call get and set. The lock only covers calls made through this instance.
     */
    @Synchronized
    open fun getPendingDeliveryStatuses(): MutableList<SPNSDeliveryStatisticsStatus?> {
        // Because of erasure, the cast checks only for ArrayList and not the element type. A
        // missing or differently typed value gives a new empty list.
        return getSerializable(
            KEY_PENDING_DELIVERY_STATUSES,
            ArrayList<SPNSDeliveryStatisticsStatus?>()
        ) as? ArrayList<SPNSDeliveryStatisticsStatus?>
            ?: ArrayList()
    }

    @Synchronized
    open fun setPendingDeliveryStatuses(statuses: List<SPNSDeliveryStatisticsStatus?>?) {
        // An empty or null list removes the key instead of storing an empty list. apply() still
        // runs on both paths.
        if (statuses.isNullOrEmpty()) {
            remove(KEY_PENDING_DELIVERY_STATUSES)
        } else {
            try {
                putSerializable(
                    KEY_PENDING_DELIVERY_STATUSES,
                    ArrayList<SPNSDeliveryStatisticsStatus?>(statuses)
                )
            } catch (e: IOException) {
                // On IOException, nothing is written and the previously stored list stays as it
                // was.
                if (SPNSLog.LOG_ENABLED) SPNSLog.error(e.toString())
            }
        }
        apply()
    }

    @Synchronized
    open fun updatePendingDeliveryStatuses(statuses: List<SPNSDeliveryStatisticsStatus?>) {
        val existingStatuses = getPendingDeliveryStatuses()
        for (deliveryStatus in statuses) {
            // Matching uses equals(). A status that is not already pending is ignored, not added.
            val index = existingStatuses.indexOf(deliveryStatus)
            if (index != -1) {
                existingStatuses[index] = deliveryStatus
            }
        }
        setPendingDeliveryStatuses(existingStatuses)
    }

    @Synchronized
    open fun removePendingDeliveryStatuses(statusesToRemove: List<SPNSDeliveryStatisticsStatus?>) {
        val existingStatuses = getPendingDeliveryStatuses()
        val iterator = existingStatuses.iterator()
        while (iterator.hasNext()) {
            // equals() decides which statuses are removed. Every pending entry equal to any given
            // status is dropped.
            if (statusesToRemove.contains(iterator.next())) {
                iterator.remove()
            }
        }
        setPendingDeliveryStatuses(existingStatuses)
    }

    @Throws(SPNSConfigurationException::class)
    private fun getNonNullStringPreference(key: String, description: String): String {
        val value = getString(key, null)
        // An empty string is rejected just like a missing one.
        if (value == null || value.isEmpty()) {
            throw SPNSConfigurationException("The $description is not configured properly")
        }
        return value
    }

    /**
     * Migrates the preferences that may have been saved in the Parcel format in the old
     * preferences file.
     *
     * @param context the Android application context within which the push preferences are stored
     */
    @Synchronized
    private fun migratePreferencesFromParcel(context: Context) {
        val isDebug = isDebugEnabled
        try {
            context.openFileInput(OLD_FILE_NAME).use { inputStream ->
                val buffer = SPNSIOUtil.getBytesFromStream(inputStream)
                parseAndProcessParcelData(context, buffer, isDebug)
            }
        } catch (e: IOException) {
            // This is also the normal path when the old file does not exist, because openFileInput
            // throws an IOException.
            if (isDebug) SPNSLog.warning("The file '$OLD_FILE_NAME' could not be accessed or is missing. No pre-existing properties were migrated.", e)
        }
    }

    private fun parseAndProcessParcelData(context: Context, buffer: ByteArray, isDebug: Boolean) {
        // A Parcel from obtain() must be recycled, which is why the finally block is needed on
        // every path.
        val parcel = Parcel.obtain()
        try {
            // This class loader is the one used to un-parcel any non-framework objects in the old
            // bundle.
            val bundle = Bundle(migrationClassLoader)
            // After unmarshall, the data position is at the end of the parcel. It must be reset to
            // 0 before the bundle can be read.
            parcel.unmarshall(buffer, 0, buffer.size)
            parcel.setDataPosition(0)
            bundle.readFromParcel(parcel)
            for (key in bundle.keySet()) {
                // Null keys are skipped because both the put calls and migratePreferences take a
                // non-null key.
                if (key == null) continue
                // These boolean values are copied directly; other keys are passed to migratePreferences.
                if (KEY_QUIET_ENABLED == key) {
                    putBoolean(key, bundle.getBoolean(key))
                } else if (KEY_DIRTY_DATA == key) {
                    putBoolean(key, bundle.getBoolean(key))
                } else {
                    migratePreferences(key, bundle)
                }
            }
            apply()
            // The old file is deleted only after the whole bundle has been read and applied. If
            // parsing throws, the file stays and is tried again on the next construction.
            context.deleteFile(OLD_FILE_NAME)
        } catch (ex: RuntimeException) {
            if (isDebug) SPNSLog.warning("The file '$OLD_FILE_NAME' was ignored because it was not in Parcel format.", ex)
        } finally {
            parcel.recycle()
        }
    }

    open fun migratePreferences(key: String, bundle: Bundle) {
        // no-op
    }

    @Synchronized
    fun migratePreferencesRemoveKeys(keys: Array<String>) {
        val isDebug = isDebugEnabled
        for (key in keys) {
            if (isSet(key)) {
                if (isDebug) SPNSLog.info(String.format("Removing the obsolete '%s' preference.", key))
                remove(key)
            }
        }
        apply()
    }

    @Synchronized
    private fun migratePreferencesRemoveInvalidRegistrationId() {
        val registrationId = registrationId
        // Nothing is removed when there is no registration ID or it is empty.
        if (registrationId == null || registrationId.isEmpty()) {
            return
        }
        // Check if the Registration Id loaded shall be ignored
        if (SPNSConstants.INVALID_REGISTRATION_IDS.contains(registrationId)) {
            migratePreferencesRemoveKeys(arrayOf(KEY_REGISTRATION_ID))
        }
    }

    /**
     * Removes now unused preference keys.
     */
    @Synchronized
    private fun migratePreferencesRemoveBuilderParameters() {
        migratePreferencesRemoveKeys(arrayOf(KEY_VIBRATE, KEY_SOUND, KEY_LIGHTS))
    }

    /**
     * Removes now unused preference keys.
     */
    @Synchronized
    private fun migratePreferencesRemoveRegisteredSenderIds() {
        migratePreferencesRemoveKeys(arrayOf(KEY_SENDER_IDS))
    }

    /**
     * Renames the legacy sender ID preference.
     */
    @Synchronized
    private fun migratePreferencesRenameSenderId() {
        /* Rename the SPNS Notification Service ID into FCM's Sender ID */
        val oldSenderId = getString(CONFIG_KEY_GCM_SENDER_ID_LEGACY, null)
        // The rename happens only for a non-empty legacy value, and it overwrites any existing
        // fcmSender. An empty legacy value is left in place.
        if (oldSenderId == null || oldSenderId.isEmpty()) {
            if (SPNSLog.LOG_ENABLED) SPNSLog.info("No SPNS_NOTIFICATION_SERVICE_ID to rename.")
            return
        }
        if (SPNSLog.LOG_ENABLED) SPNSLog.info("Rename the SPNS_NOTIFICATION_SERVICE_ID into Sender ID")
        putString(CONFIG_KEY_FCM_SENDER_ID, oldSenderId)
        remove(CONFIG_KEY_GCM_SENDER_ID_LEGACY)
        apply()
    }

    /**
     * This method should contain actions that are needed per platform and version
     * upgrade. Extending classes should override this to finish migration.
     * This method will be called after the above pre-defined migrations are executed.
     */
    open fun migrateTask() {
        // no-op
    }

    companion object {
        private const val KEY_APP_VERSION = "appVersion"

        // new key, migrated from the legacy 'gcmSender' property
        private const val CONFIG_KEY_FCM_SENDER_ID = "fcmSender" // /the FCM Sender ID.
        private const val CONFIG_KEY_GCM_SENDER_ID_LEGACY =
            "gcmSender" // /the legacy Sender ID key, renamed during migration
        private const val CONFIG_KEY_SPNS_APP_SECRET =
            "spnsSecret" // /the SPNS application secret.
        private const val CONFIG_KEY_DEBUG = "debug" // /enables debugging in the SPNS client SDK for Android
        private const val KEY_DIRTY_DATA =
            "dirty_data" // /not end user input, removed after successful configuration change.
        private const val KEY_ENABLED =
            "enabled" // /whether push is enabled.
        private const val KEY_IN_APP_ENABLED =
            "inAppEnabled" // /whether in-app messages are enabled.
        private const val KEY_SENDER_IDS =
            "senderIds" // /obsolete, removed during migration
        private const val KEY_VIBRATE =
            "vibrate" // /obsolete, removed during migration
        private const val KEY_SOUND =
            "sound" // /obsolete, removed during migration
        private const val KEY_LIGHTS =
            "lights" // /obsolete, removed during migration
        private const val KEY_REGISTRATION_ID =
            "registrationId" // /device registration ID.
        private const val KEY_DEVICE_SECRET =
            "deviceSecret" // /device secret, cleared when the app secret or a custom server changes.
        private const val KEY_CONNECTION_CACHE_LIST =
            "connectionCacheList" // /cached HTTP header data, one entry per URL.
        private const val KEY_CUSTOM_CONFIGURATION_SERVER =
            "customConfigurationServer" // /optional override of the SPNS configuration server URL.
        private const val KEY_CUSTOM_SERVER =
            "customServer" // /optional override of the SPNS server URL.
        private const val KEY_CUSTOM_PING_SERVER =
            "customPingServer" // optional server address used for connectivity checks
        private const val KEY_DELIVERY_STATISTICS_SENDING_ENABLED =
            "deliveryStatisticsSendingEnabled" // /whether delivery statistics are sent to SPNS.
        private const val KEY_LOCATION_UPDATES_ENABLED =
            "locationEnabled" // /whether automatic location updates are enabled.
        private const val KEY_LOCATION_SENDING_ENABLED =
            "locationSendingEnabled" // /whether location updates are sent to SPNS.
        private const val KEY_ENCRYPTION_ENABLED = "encryptionEnabled"
        private const val KEY_ENCRYPTION_REMOTE_PUBLIC_KEY =
            "encryptionRemotePublicKey"
        private const val KEY_PENDING_DELIVERY_STATUSES =
            "pendingDeliveryStatuses" // /pending delivery statistics which have not yet been sent to SPNS.

        // Legacy key whose value is restored during the Parcel migration.
        private const val KEY_QUIET_ENABLED =
            "quietTimeEnabled"
        /**
         * Changing this name would lose access to every value already stored.
         */
        private const val SHARED_PREFERENCES_NAME = "SPNS client SDK for Android"
        /**
         * This is the legacy file read once by migratePreferencesFromParcel and then deleted.
         */
        private const val OLD_FILE_NAME = "push.prefs"
    }

    /**
     * This runs migration from the base constructor, so the open members migrationClassLoader,
     * migratePreferences and migrateTask run before any subclass properties are initialized.
     * Overrides must not depend on subclass state. Migration also runs again each time an instance
     * is created.
     */
    init {
        migrate(context)
    }
}
