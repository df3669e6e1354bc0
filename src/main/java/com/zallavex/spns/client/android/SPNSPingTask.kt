package com.zallavex.spns.client.android

import android.content.Context

/**
 * The synchronization [SPNS.ping] runs: a full synchronization when one is due, else a ping when
 * none has been sent lately.
 */
internal class SPNSPingTask(context: Context, preferences: SPNSPreferences) :
    SPNSSynchronizationTask(context, preferences) {

    override val name: String = "Ping"

    @Throws(SPNSConfigurationException::class)
    override fun getNoActionApiCall(context: Context, preferences: SPNSPreferences): SPNSApiCall<*>? =
        if (shouldPerformPing()) SPNSPingApiCall(context, preferences) else null
}
