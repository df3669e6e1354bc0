package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection

/**
 * Base class for SPNS API calls for device synchronization to backend.
 *
 * @see SPNSApiCall
 * @param context Application context (not [Activity][android.app.Activity]).
 * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
 */
internal abstract class SPNSSynchronizationApiCall<ResultType>(context: Context, preferences: SPNSPreferences) : SPNSApiCall<ResultType>(context, preferences) {

    private companion object {
        const val SYNCHRONIZATION_END_POINT_PATH = "sync"
    }

    /**
     * Appends the synchronization path to the builder, followed by the device secret or,
     * if the device secret is not available, by the push service type in use.
     *
     * @see SPNSApiCall.getDeviceSecret
     * @see SPNSApiCall.buildUri
     * @param builder URI builder to append the path to.
     */
    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // The path is built in order: "sync" first, then one identifying segment, giving
        // "sync/<secret>" or "sync/<push service type>".
        builder.appendEncodedPath(SYNCHRONIZATION_END_POINT_PATH)

        val deviceSecret = deviceSecret
        if (deviceSecret.isNullOrEmpty()) {
            val pushServiceType = SPNSCloudMessagingClient.provideClient(context, preferences as SPNSPreferences)
                .getPushServiceType()
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.internalDebug("Push service type in use: $pushServiceType")
            }
            // Appended encoded, so the push service type goes in verbatim. The device secret below
            // goes through appendPath, which percent-encodes reserved characters such as "/".
            builder.appendEncodedPath(pushServiceType)
        } else {
            builder.appendPath(deviceSecret)
        }
    }
    override fun getRequestMethod(): String = "PUT"

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // Only 200 counts as success. Other 2xx codes such as 201 or 204 are rejected.
        return responseCode == HttpURLConnection.HTTP_OK
    }

    /**
     * Returns `true`: synchronization calls set the dirty data flag.
     */
    override fun shouldSetDirtyDataFlag(): Boolean = true

    /**
     * Returns `true`: the dirty data flag is cleared in preferences on success.
     */
    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean = true

}
