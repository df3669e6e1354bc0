package com.zallavex.spns.client.android

import android.content.Context
import kotlin.reflect.KClass

/**
 * Base abstract class for cloud messaging handling
 */
abstract class SPNSCloudMessagingClient @Throws(SPNSCloudMessagingException::class) constructor(
        val context: Context,
        val preferences: SPNSPreferences,
        val uniqueInstallationIdentifierProvider: SPNSUniqueInstallationIdentifierProvider) {

    /**
     * Checks that all necessary cloud messaging services & tools are incorporated & enabled in the
     * project.
     */
    @Throws(SPNSCloudMessagingException::class)
    abstract fun checkServices()

    abstract fun getPushServiceType(): String

    /**
     * This runs from the base constructor, before any subclass property initializers.
     * checkServices() implementations cannot rely on their own fields.
     */
    init {
        checkServices()
    }

    /**
     * Validates the current configuration.
     *
     * @param configuration - The configuration which should be validated.
     */
    @Throws(SPNSConfigurationException::class)
    abstract fun validateConfiguration(configuration: SPNSConfiguration)

    /**
     * @return Returns the registration id from the cloud messaging service.
     */
    @get:Throws(SPNSException::class)
    abstract val registrationId: String

    /**
     * Fetches the registration id from the cloud messaging service and stores it into preferences.
     *
     * @return The registration id, or an empty string if no valid registration id is available.
     */
    @Synchronized
    @Throws(SPNSCloudMessagingException::class)
    fun register(): String {
        // Try to fetch the registration id. Note that in theory this may fail even after
        // successful registration - however, the cases for that are rare and we should be better
        // off to try to re-register in every app session than to not at all
        val registrationId: String
        try {
            registrationId = this.registrationId
        } catch (e: SPNSException) {
            // Any failure to get the token is rethrown as SPNSCloudMessagingException.
            throw createAndLogException("Failed to get Instance ID token for Cloud Messaging.",
                    e)
        }

        // A known-invalid id returns "" and leaves the stored id untouched.
        if (SPNSConstants.INVALID_REGISTRATION_IDS.contains(registrationId)) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.w("New registration id ($registrationId) is not valid.")
            }
            // Registration failed
            return ""
        }

        try {
            val registrationIsValid = registrationId.length > 0

            // Only a non-empty id is stored, so an empty result never overwrites a previously
            // stored id.
            if (registrationIsValid) {
                // Save the registration ID to preferences, so it'll be available later
                preferences.registrationId = registrationId
            } else {
                if (SPNSLog.LOG_ENABLED) {
                    "Registration id is blank."
                }
            }
        } catch (e: RuntimeException) {
            throw createAndLogException("Failed to perform book-keeping after registration.",
                    e)
        }

        // After a successful save, this reads back the id just written.
        val alreadyRegisteredId = preferences.registrationId

        // Only an empty new id reaches the fallback to the stored id.
        if (registrationId.isEmpty()) {
            // The registration failed; maybe we have a stored registration
            if (alreadyRegisteredId.isNullOrEmpty()) {
                // No registration received, and no cached value
                return ""
            } else {
                // No registration received, but a cached value is available.
                return alreadyRegisteredId
            }
        } else {
            return registrationId
        }
    }

    companion object {

        @JvmStatic
        fun createAndLogException(message: String, cause: Throwable): SPNSCloudMessagingException {
            return SPNSCloudMessagingException(message, cause)
        }

        /**
         * Gets a valid instance of SPNS Cloud Messaging client. The stored push service type is
         * used, or Google if no type has been stored; if that client cannot be loaded, the other
         * service is tried. Thus, this method should be used to obtain a new instance of
         * CloudMessagingClient instead of using the SPNSCloudMessagingClient constructor.
         *
         * @param context     Current context, passed to the created client.
         * @param preferences Current preferences for possible DI.
         * @return An instance of SPNSCloudMessagingClient that has been initialized.
         */
        @Suppress("ReturnCount")
        @JvmStatic
        @Synchronized
        @Throws(SPNSConfigurationException::class)
        fun provideClient(context: Context, preferences: SPNSPreferences): SPNSCloudMessagingClient {
            // When no service type has been stored, the Google client is tried first.
            val appropriateType = preferences.serviceType
                    ?: "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"

            // The failure is swallowed so the other service can be tried next.
            try {
                return getCloudMessagingClient(context, appropriateType, preferences)
            } catch (e: SPNSException) {
            }

            // Try the other service
            return try {
                val oppositeServiceType: String

                // Any type other than the Huawei client, including an unknown stored type, falls
                // back to the Huawei client.
                if (appropriateType == "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient") {
                    oppositeServiceType = "com.zallavex.spns.client.android.SPNSGoogleCloudMessagingClient"
                } else {
                    oppositeServiceType = "com.zallavex.spns.client.android.SPNSHuaweiCloudMessagingClient"
                }

                getCloudMessagingClient(context, oppositeServiceType, preferences)
            } catch (e: SPNSException) {
                // Reached only when both the chosen and the fallback client failed to load.
                val message = "Cloud mobile services are missing from project. Make sure you included either Google or Huawei modules"
                throw SPNSConfigurationException(message)
            }
        }

        @Throws(SPNSException::class)
        fun getCloudMessagingClient(
                context: Context,
                serviceType: String,
                preferences: SPNSPreferences): SPNSCloudMessagingClient {

            // Only a Context and the SPNSPreferences are offered to the reflective loader, keyed
            // by their class.
            val arguments = mutableMapOf<KClass<*>, Any>(
                    Context::class to context,
                    SPNSPreferences::class to preferences)

            return SPNSReflectionUtility()
                    .loadByReflection(serviceType, SPNSCloudMessagingClient::class, arguments)
        }
    }
}
