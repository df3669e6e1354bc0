package com.zallavex.spns.client.android

/**
 * Holds the optional remote configuration items; any item that is not supplied stays null.
 */
internal data class SPNSRemoteConfiguration(
        var location: SPNSConfigurationItem? = null,
        var deliveryStatistics: SPNSConfigurationItem? = null,
        var inApp: SPNSConfigurationItem? = null,
        var encryption: SPNSEncryptionConfigurationItem? = null
)
