package com.zallavex.spns.client.android

import android.content.Context
import java.io.Serializable
import java.util.Properties

/**
 * SPNS configuration model
 *
 * @property fcmSender the FCM sender id
 * @property spnsSecret the secret generated for your application
 * @property isDebug developing mode flag; when set, logging is more verbose
 */
data class SPNSConfiguration(
    var fcmSender: String? = null,
    var spnsSecret: String? = null,
    var isDebug: Boolean = false
) : Serializable {

    companion object {
        /**
         * Fixed value, so serialized configurations remain readable while the fields stay
         * unchanged.
         */
        private const val serialVersionUID = -5521236030365168785L

        /**
         * Loads a configuration from a property file
         *
         * @param context          context of type application
         * @param propertyFileName property file name of the property file to be loaded. Property
         * file needs to be located in the root directory of the assets.
         * @return SPNS configuration created from the property file
         * @throws SPNSConfigurationException if file can not be read
         */
        @Synchronized
        @Throws(SPNSConfigurationException::class)
        fun fromProperties(
            context: Context,
            propertyFileName: String
        ): SPNSConfiguration {
            // Loads run one at a time because of @Synchronized. A missing asset, an unreadable
            // stream and a missing secret all end up as one SPNSConfigurationException. The stream
            // is closed in every case.
            try {
                return context.assets
                    .open(propertyFileName)
                    .use { inputStream ->
                        val properties = Properties()
                        properties.load(inputStream)
                        createConfigurationFromProperties(properties)
                    }
            } catch (e: Exception) {
                // The original exception is kept as the cause, so the specific failure is not
                // lost.
                throw SPNSConfigurationException(
                    String.format(
                        "The configuration file %s is missing or invalid", propertyFileName
                    ), e
                )
            }
        }

        /**
         * Creates SPNS configuration from the property file properties
         *
         * @param properties application properties
         * @return SPNS configuration
         */
        @Throws(SPNSConfigurationException::class)
        fun createConfigurationFromProperties(properties: Properties): SPNSConfiguration {
            // Missing keys leave fcmSender and spnsSecret null. debug is true only when its value
            // is "true", in any case; a missing key gives false.
            val configuration = SPNSConfiguration()

            // FCM sender id, falling back to the legacy GCM key
            configuration.fcmSender = properties.getProperty(
                "fcmSender",
                null
            )
            // Only an absent fcmSender key triggers the fallback, so an empty fcmSender value
            // still wins over gcmSender.
            if (configuration.fcmSender == null) {
                configuration.fcmSender = properties.getProperty(
                    "gcmSender", null
                )
            }

            // SPNS secret
            configuration.spnsSecret = properties.getProperty(
                "spnsSecret", null
            )

            // logging
            configuration.isDebug = java.lang.Boolean.parseBoolean(
                properties.getProperty("debug")
            )

            // The secret is checked only after every property has been read. An empty string
            // counts as missing.
            if (configuration.spnsSecret == null || configuration.spnsSecret?.length == 0) {
                throw SPNSConfigurationException("Property file does not contain the SPNS Secret!")
            }
            return configuration
        }
    }
}
