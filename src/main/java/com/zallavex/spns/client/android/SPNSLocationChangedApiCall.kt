/*
 * Sends a POST to the ping server's location path followed by the device secret. The JSON body
 * holds latitude, longitude, accuracy and, when found, the geotags. execute returns what call
 * gives, and only HTTP 200 counts as accepted.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection
import org.json.JSONObject

/**
 * Sends the device's location and its geotags to location/<device secret> on the ping server.
 */
class SPNSLocationChangedApiCall @Throws(SPNSConfigurationException::class) constructor(
    context: Context,
    preferences: SPNSLocationPreferences,
    private val location: SPNSLocation
) : SPNSApiCall<Void>(context, preferences) {

    override val baseUri: Uri
        get() = Uri.parse(SPNSApiHelper.getInstance(preferences).getPingUrl("location/"))

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // Copied into a local so the emptiness check and the appended path segment use the same
        // value.
        val deviceSecret = deviceSecret
        // Without a secret no URI can be built, so the call fails before any request is made.
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in location changed API call.")
        }
        builder.appendPath(deviceSecret)
    }

    override fun getRequestMethod(): String = "POST"

    override fun getPostBody(): String {
        // Accuracy is a Float, so it is widened to Double for the JSON value.
        val body = JSONObject()
            .put("latitude", location.location.latitude)
            .put("longitude", location.location.longitude)
            .put("accuracy", location.location.accuracy.toDouble())
        // Geotags are added only when some were found; org.json drops a key whose value is null,
        // so missing fields are left out instead of being sent as null.
        location.geotags?.let {
            body.put("geotags", JSONObject()
                .put("countryCode", it.countryCode)
                .put("administrativeArea", it.administrativeArea)
                .put("subAdministrativeArea", it.subAdministrativeArea)
                .put("locality", it.locality)
                .put("subLocality", it.subLocality)
                .put("postalCode", it.postalCode))
        }
        return body.toString()
    }

    @Throws(SPNSException::class)
    fun execute(): Void? = call()

    override val name: String = "Location changed"

    override fun shouldSetDirtyDataFlag(): Boolean = false

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean = responseCode == HttpURLConnection.HTTP_OK
}
