package com.zallavex.spns.client.android

import android.content.Context
import android.provider.Settings
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging

/**
 * Cloud messaging through Firebase Cloud Messaging: the registration id is the FCM token. Loaded
 * by name by [SPNSCloudMessagingClient.provideClient].
 */
class SPNSGoogleCloudMessagingClient @Throws(SPNSCloudMessagingException::class) constructor(
    context: Context,
    preferences: SPNSPreferences
) : SPNSCloudMessagingClient(context, preferences, AndroidIdProvider) {

    @Throws(SPNSCloudMessagingException::class)
    override fun checkServices() {
        try {
            Class.forName("com.google.firebase.messaging.FirebaseMessaging")
        } catch (e: ClassNotFoundException) {
            throw SPNSCloudMessagingException("Firebase Cloud Messaging is missing from the project.", e)
        }
    }

    override fun getPushServiceType(): String = "fcm"

    @Throws(SPNSConfigurationException::class)
    override fun validateConfiguration(configuration: SPNSConfiguration) {
        if (configuration.fcmSender.isNullOrEmpty()) {
            throw SPNSConfigurationException("The configuration has no FCM sender id.")
        }
    }

    /**
     * Waits for the token, so it must not be read on the main thread.
     */
    override val registrationId: String
        @Throws(SPNSException::class)
        get() = try {
            Tasks.await(FirebaseMessaging.getInstance().token) ?: ""
        } catch (e: Exception) {
            throw SPNSCloudMessagingException("Failed to get the Firebase Cloud Messaging token.", e)
        }

    /**
     * The installation is identified by the device's Android ID for this app.
     */
    private object AndroidIdProvider : SPNSUniqueInstallationIdentifierProvider {
        override fun getIdentifier(context: Context): String? =
            Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
