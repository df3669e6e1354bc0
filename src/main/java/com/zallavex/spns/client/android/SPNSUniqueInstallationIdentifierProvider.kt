package com.zallavex.spns.client.android

import android.content.Context

/**
 * Interface for getting a unique installation identifier hash.
 */
interface SPNSUniqueInstallationIdentifierProvider {
    /**
     * Get a unique installation identifier.
     * SDK compares the returned value to the last synchronized identifier when deciding on synchronization.
     *
     * Client can return a different identifier every time, but that will cause more network traffic.
     *
     * @param context Context of the method use.
     * @return Unique installation identifier hash, such as Advertising ID.
     */
    @Throws(SPNSConfigurationException::class)
    fun getIdentifier(context: Context): String?
}
