/*
 * Sends a batch of delivery statuses as a JSON array to the ping host's "delivery/" endpoint, with
 * the device secret as the last path segment. Only HTTP 200 counts as success, and the dirty-data
 * flag is neither set nor cleared.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection
import org.json.JSONArray

class SPNSDeliveryStatisticsSynchronizationApiCall(
    context: Context,
    preferences: SPNSGlobalPreferences,
    private val deliveryStatuses: List<SPNSDeliveryStatisticsStatus>
) : SPNSApiCall<Void?>(context, preferences) {
    override val baseUri: Uri
        get() = Uri.parse(SPNSApiHelper.getInstance(preferences).getPingUrl("delivery/"))

    override fun buildUri(builder: Uri.Builder) {
        // Fails before any request is made when no secret exists, since the URL has to name the
        // device.
        val deviceSecret = deviceSecret
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in " + name + " API call.")
        }
        builder.appendPath(deviceSecret)
    }
    @Throws(Exception::class)
    override fun getPostBody(): String {
        // Adds one array element per status, in list order, so an empty list produces "[]".
        val jsonArray = JSONArray()
        for (status in deliveryStatuses) {
            jsonArray.put(status.toJson())
        }
        return jsonArray.toString()
    }
    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }
    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }
    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }
    override val name: String
        get() = "Delivery statistics synchronization"
}
