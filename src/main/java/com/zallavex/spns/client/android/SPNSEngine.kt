/*
 * Sets up the SDK from a configuration, then serves each public call by delegating to the stored
 * preferences, the location manager or a task on the single executor. The preferences are the
 * shared state: getters read them directly, and setters write them so that a later construction,
 * for example, restarts location monitoring. Calls that reach the network run later on the
 * executor thread, and their listeners are called there.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Location

/**
 * The SDK behind [SPNS]: stores the configuration, fetches the remote configuration and hands
 * each call to the preferences and managers of its feature. Network work runs on [SPNSExecutor].
 */
internal class SPNSEngine @Throws(SPNSConfigurationException::class) constructor(
    context: Context,
    configuration: SPNSConfiguration
) : SPNS() {

    /**
     * Only the application context is kept and passed on, so no activity given as context is held
     * by the engine.
     */
    private val context: Context = context.applicationContext
    private val preferences = SPNSPreferences.getInstance(this.context)
    private val locationManager = SPNSLocationManager.getInstance(this.context)
    private val executor = SPNSExecutor.getInstance()

    /**
     * The order of steps matters. Logging starts first so that later steps can log. The
     * configuration is validated before it is stored, so an invalid one throws
     * SPNSConfigurationException with nothing saved. The remote configuration fetch is only
     * queued, so init returns before it completes.
     */
    init {
        SPNSLog.initialize(configuration.isDebug)
        SPNSCloudMessagingClient.provideClient(this.context, preferences).validateConfiguration(configuration)
        preferences.spnsConfiguration = configuration
        inboxManager = SPNSInboxManagerEngine.getInstance(this.context)
        executor.executeTask(SPNSConfigurationTask(this.context, preferences), null)
        // Monitoring resumes on each construction because the flag is persisted;
        // enableAutomaticBackgroundLocationReporting sets it.
        if (preferences.automaticLocationUpdatesEnabled) {
            locationManager.startLocationMonitoring(this.context)
        }
    }

    override val versionName: String = "3.3.0"

    override val versionCode: Int = 30300

    override val registrationId: String?
        get() = preferences.registrationId

    override val deviceSecret: String?
        get() = preferences.deviceSecret

    override val isPushEnabled: Boolean
        get() = preferences.isPushEnabled

    override val isInAppEnabled: Boolean
        get() = preferences.isInAppEnabled

    override val isLocationEnabled: Boolean
        get() = preferences.isLocationSendingEnabled

    override fun enableAutomaticBackgroundLocationReporting() {
        preferences.automaticLocationUpdatesEnabled = true
        locationManager.startLocationMonitoring(context)
    }

    override fun disableAutomaticBackgroundLocationReporting() {
        preferences.automaticLocationUpdatesEnabled = false
        locationManager.stopLocationMonitoring(context)
    }

    override val isAutomaticBackgroundLocationReportingEnabled: Boolean
        get() = preferences.automaticLocationUpdatesEnabled

    override fun enableQuietTime(spnsQuietTime: SPNSQuietTime) = preferences.setQuietTime(spnsQuietTime)

    override fun disableQuietTime() = preferences.disableQuietTime()

    override fun setLocationGeotagPrivacy(privacy: SPNSGeotagPrivacy) = locationManager.setLocationGeotagPrivacy(privacy)

    override fun setLocationAccuracy(accuracyInMeters: Int) = locationManager.setLocationAccuracy(accuracyInMeters)

    override fun setLocationPrivacyDecimals(decimals: Int) = locationManager.setLocationPrivacyDecimals(decimals)

    override val tags: Set<String>
        get() = preferences.tags

    /**
     * A SPNSConfigurationException raised while the call is built goes to the listener as well.
     * Callers therefore see failures through the listener rather than as a thrown exception.
     */
    override fun getServerTags(listener: SPNSTagsRetrieverListener) {
        try {
            executor.executeTask(SPNSTagsRetrieverApiCall(context, preferences), listener)
        } catch (e: SPNSConfigurationException) {
            listener.onFailure(e)
        }
    }

    /**
     * With no provider stored, the Android geocoder provider is used.
     */
    @Suppress("UNCHECKED_CAST")
    override var geotagProvider: Class<out SPNSGeotagProvider>
        get() = locationManager.getGeotagProvider() as Class<out SPNSGeotagProvider>?
            ?: SPNSAndroidGeocoderGeotagProvider::class.java
        set(value) = locationManager.setGeotagProvider(value)

    /**
     * With no builder stored, BasicPushNotificationBuilder is used.
     */
    override var notificationBuilder: Class<out PushNotificationBuilder>
        get() = preferences.getPushNotificationBuilder() ?: BasicPushNotificationBuilder::class.java
        set(value) = preferences.setPushNotificationBuilder(value)

    override fun editRegistration(): SPNSRegistrationEditor = SPNSRegistrationEditorImplementation(context, preferences)

    override fun ping(taskListener: SPNSTaskListener?) {
        // The remote configuration is refreshed first, and the condition is always true, so the
        // ping is sent even if that refresh fails.
        executor.executeTaskConditionallyAfterConfigUpdate(context, preferences,
            { SPNSPingTask(context, preferences).call() }, { true }, taskListener)
    }

    override fun ping() = ping(null)

    override fun sendLocation(location: Location) = locationManager.sendLocationUpdate(context, location)

    override fun sendDeliveryStatistics(requestId: Long, event: SPNSDeliveryStatisticsEvent) =
        SPNSDeliveryStatisticsManager.sendDeliveryStatistics(context, preferences, requestId, event)
}
