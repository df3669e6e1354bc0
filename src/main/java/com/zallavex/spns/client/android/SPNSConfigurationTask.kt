/*
 * Runs the configuration download as a background task and copies the result into the global
 * preferences. call creates a fresh SPNSConfigurationApiCall, passes its result to
 * updateConfiguration, and returns null because the task yields no value of its own.
 */
package com.zallavex.spns.client.android

import android.content.Context

/**
 * Task responsible for downloading the configurations
 * from the remote server.
 */
internal class SPNSConfigurationTask(context: Context, preferences: SPNSGlobalPreferences) : SPNSBackgroundTask<Void>(context, preferences) {
    override val name: String = "Configuration"

    @Throws(SPNSException::class)
    override fun call(): Void? {
        val configurationApiCall = SPNSConfigurationApiCall(context, preferences)
        val remoteConfiguration = configurationApiCall.call()
        updateConfiguration(remoteConfiguration, preferences)
        return null
    }

    /**
     * Update local spns client configurations
     * base on remote data.
     */
    fun updateConfiguration(remoteConfiguration: SPNSRemoteConfiguration?, preferences: SPNSGlobalPreferences) {
        // A null result leaves every stored preference unchanged.
        if (remoteConfiguration == null) {
            return
        }
        if (remoteConfiguration.location != null) {
            preferences.isLocationSendingEnabled = remoteConfiguration.location!!.isEnabled!!
        }
        if (remoteConfiguration.deliveryStatistics != null) {
            preferences.isDeliveryStatisticsSendingEnabled = remoteConfiguration.deliveryStatistics!!.isEnabled!!
        }
        // In-app messaging is only switched off here, never on: a missing inApp section or enabled
        // false clears the flag, while enabled true keeps the stored value.
        if (remoteConfiguration.inApp == null || !remoteConfiguration.inApp!!.isEnabled!!) {
            SPNSLog.e("In-App messages are disabled on the server! Disabling on client!")
            preferences.isInAppEnabled = false
        }
        if (remoteConfiguration.encryption != null) {
            preferences.isEncryptionEnabled = remoteConfiguration.encryption!!.isEnabled!!
            preferences.encryptionRemotePublicKey = remoteConfiguration.encryption!!.publicKey
        } else {
            preferences.isEncryptionEnabled = false
        }
    }
}
