/*
 * Defines the public client API as abstract members and keeps one shared instance in the
 * companion, built as SPNSEngine from either a properties file or an SPNSConfiguration. The
 * synchronized getInstance overloads return the cached instance while its source matches the
 * request, and replace it otherwise. usedPropertiesFileName records which properties file the
 * current instance came from, and it is null when the instance came from a configuration object.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location

abstract class SPNS {

    /**
     * This is a plain settable field with no initial value; nothing in this class assigns it.
     */
    var inboxManager: SPNSInboxManager? = null

    abstract val versionName: String

    abstract val versionCode: Int

    abstract val registrationId: String?

    abstract val deviceSecret: String?

    abstract val isPushEnabled: Boolean

    abstract val isInAppEnabled: Boolean

    abstract val isLocationEnabled: Boolean

    abstract fun enableAutomaticBackgroundLocationReporting()

    abstract fun disableAutomaticBackgroundLocationReporting()

    abstract val isAutomaticBackgroundLocationReportingEnabled: Boolean

    abstract fun enableQuietTime(spnsQuietTime: SPNSQuietTime)

    abstract fun disableQuietTime()

    abstract fun setLocationGeotagPrivacy(privacy: SPNSGeotagPrivacy)

    abstract fun setLocationAccuracy(accuracyInMeters: Int)

    abstract fun setLocationPrivacyDecimals(decimals: Int)

    abstract val tags: Set<String>

    abstract fun getServerTags(listener: SPNSTagsRetrieverListener)

    abstract var geotagProvider: Class<out SPNSGeotagProvider>

    /**
     * Holds a class, not an instance, of a PushNotificationBuilder implementation.
     */
    abstract var notificationBuilder: Class<out PushNotificationBuilder>

    abstract fun editRegistration(): SPNSRegistrationEditor

    abstract fun ping(taskListener: SPNSTaskListener?)

    abstract fun ping()

    abstract fun sendLocation(location: Location)

    abstract fun sendDeliveryStatistics(requestId: Long, event: SPNSDeliveryStatisticsEvent)

    companion object {

        private var instance: SPNS? = null

        private var usedPropertiesFileName: String? = null

        @JvmStatic
        @Synchronized
        @Throws(SPNSConfigurationException::class)
        fun getInstance(context: Context): SPNS {
            // Returns whatever instance is cached, however it was created; only when none exists
            // does it load spns.properties.
            return instance ?: getInstance(context, "spns.properties")
        }

        @JvmStatic
        @Synchronized
        @Throws(SPNSConfigurationException::class)
        fun getInstance(context: Context, propertyFileName: String): SPNS {
            // A different file name rebuilds the engine, and so does a cached instance built from
            // a configuration, whose file name is null. For example, after getInstance(context,
            // config), a call with spns.properties creates a new engine.
            if (instance == null || propertyFileName != usedPropertiesFileName) {
                instance = getInstanceFromProperties(context, propertyFileName)
            }
            // The elvis re-reads the mutable companion var, which Kotlin cannot smart-cast, and
            // returns the instance just stored.
            return instance ?: getInstanceFromProperties(context, propertyFileName)
        }

        @Throws(SPNSConfigurationException::class)
        fun getInstanceFromProperties(context: Context, propertyFileName: String): SPNS {
            // fromProperties runs first, so if it throws SPNSConfigurationException, the recorded
            // file name stays unchanged.
            val spnsConfiguration = SPNSConfiguration.fromProperties(context, propertyFileName)
            usedPropertiesFileName = propertyFileName
            return SPNSEngine(context, spnsConfiguration)
        }

        @JvmStatic
        @Synchronized
        @Throws(SPNSConfigurationException::class)
        fun getInstance(context: Context, configuration: SPNSConfiguration): SPNS {
            val sharedPrefs = SPNSPreferences.getInstance(context)
            // Rebuilds when no instance exists, or when the given configuration is not equal to
            // the one SPNSPreferences holds.
            if (instance == null || configuration != sharedPrefs.spnsConfiguration) {
                instance = getInstanceFromConfiguration(context, configuration)
            }
            return instance ?: getInstanceFromConfiguration(context, configuration)
        }

        @Throws(SPNSConfigurationException::class)
        fun getInstanceFromConfiguration(context: Context, configuration: SPNSConfiguration) : SPNS {
            // Clearing the file name makes the next getInstance(context, name) call rebuild from
            // properties.
            usedPropertiesFileName = null
            return SPNSEngine(context, configuration)
        }
    }
}
