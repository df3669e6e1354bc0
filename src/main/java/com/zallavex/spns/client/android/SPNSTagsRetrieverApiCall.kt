package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import java.net.HttpURLConnection
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

/**
 * Internal API call to retrieve tags for this device.
 * @see SPNSSynchronizationApiCall
 * @param context Application context (not [Activity][android.app.Activity]).
 * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
 */
internal class SPNSTagsRetrieverApiCall(context: Context, preferences: SPNSPreferences) : SPNSSynchronizationApiCall<Set<String>>(context, preferences) {

    @Throws(SPNSException::class)
    override fun buildUri(builder: Uri.Builder) {
        // Fails early instead of letting the superclass fall back to a push service type path.
        val deviceSecret = deviceSecret
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available in Retrieve tags API call.")
        }
        super.buildUri(builder)
    }

    @Throws(JSONException::class)
    override fun getResultForSuccess(responseBody: String): Set<String> {
        val result: Set<String>

        // A missing "tags" property and an empty array both give an empty set. A non-array "tags"
        // value or a malformed body throws JSONException.
        val jsonResponse = JSONObject(responseBody)
        if (jsonResponse.has(PROPERTY_TAGS)) {
            val tagsArray = jsonResponse.getJSONArray(PROPERTY_TAGS)
            val tagsCount = tagsArray.length()
            if (tagsCount > 0) {
                val tags = HashSet<String>(tagsCount)
                result = tags
                for (i in 0 until tagsCount) {
                    // Duplicate tags in the array collapse into one entry.
                    tags.add(tagsArray.getString(i))
                }
            } else {
                result = emptySet()
            }
        } else {
            result = emptySet()
        }

        // The returned set is read-only for callers.
        return Collections.unmodifiableSet(result)
    }

    override fun getRequestMethod(): String = "GET"

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return responseCode == HttpURLConnection.HTTP_OK
    }

    /**
     * Returns `false`: retrieving tags does not set the dirty data flag.
     */
    override fun shouldSetDirtyDataFlag(): Boolean = false

    /**
     * Neither dirty flag is touched, so fetching tags never marks or clears pending changes.
     */
    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean = false

    override val name: String
        get() = "Retrieve tags"

    private companion object {
        const val PROPERTY_TAGS = "tags"
    }
}
