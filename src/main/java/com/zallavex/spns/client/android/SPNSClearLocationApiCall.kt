package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection

/**
 * Clear location API call that removes the stored location history from the remote server.
 */
class SPNSClearLocationApiCall
/**
 * Construct the API call object. Device needs to be registered for this to go through.
 *
 * @param context     - Needed to check network connections
 * @param preferences - Location preferences used by SPNS
 */
@Throws(SPNSConfigurationException::class)
constructor(context: Context, preferences: SPNSLocationPreferences) :
        SPNSApiCall<Void>(context, preferences) {

    private val mBaseUri: Uri

    override val baseUri: Uri
        get() = mBaseUri

    init {
        // The base is the ping URL with "location/". The full request path is
        // location/<deviceSecret>/clear.
        mBaseUri = Uri.parse(SPNSApiHelper.getInstance(preferences)
                .getPingUrl("location/"))
    }

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // Without a device secret the call fails before any request is built.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in clear location API call.")
        }

        builder.appendPath(deviceSecret)
        builder.appendPath("clear")
    }

    override val name = "Clear location"

    // This call neither sets nor clears the dirty-data flag.
    override fun shouldSetDirtyDataFlag(): Boolean = false

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean = false

    // Only 200 counts as success. Any other code, including 204, is treated as a failure.
    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // 200 - Successful
        return when (responseCode) {
            HttpURLConnection.HTTP_OK -> true
            else -> false
        }
    }
}
