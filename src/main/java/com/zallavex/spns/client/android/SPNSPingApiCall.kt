/*
 * Defines the Ping call. Its URL is the helper's ping endpoint with the device secret appended as
 * the last path segment, only HTTP 200 counts as success, and the call neither sets nor clears the
 * dirty data flag.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection

class SPNSPingApiCall @Throws(SPNSConfigurationException::class) constructor(context: Context, preferences: SPNSPreferences) : SPNSApiCall<Void>(context, preferences) {

    override val baseUri: Uri
        get() = Uri.parse(SPNSApiHelper.getInstance(preferences).getPingUrl("ping/"))

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // Fails before any request is made when no device secret is stored, since the URL cannot
        // be formed without it.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in Ping API call.")
        }
        builder.appendPath(deviceSecret)
    }

    override val name: String
        get() = "Ping"

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean =
        responseCode == HttpURLConnection.HTTP_OK

    override fun shouldSetDirtyDataFlag(): Boolean = false

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean = false
}
