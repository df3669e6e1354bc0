/*
 * Fetches the remote push-service configuration as JSON from a path keyed by the SPNS secret, and
 * can rebuild the same model from values already stored in the global preferences. buildUri adds
 * the path segments. getResultForSuccess walks the top-level object and hands each known section
 * to parseConfigurationItem. That method picks parseEncryptionItem or parseRegularItem based on
 * the item's type. The overrides at the end require authentication, leave the dirty-data flag
 * alone and accept both 200 and 304.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.JsonReader
import java.io.IOException
import java.io.StringReader
import java.net.HttpURLConnection

/**
 * API call invoker for getting client configurations
 *
 * This API call will be used for retrieving latest configurations for push service.
 */
internal class SPNSConfigurationApiCall(context: Context, preferences: SPNSGlobalPreferences) :
    SPNSCachingApiCall<SPNSRemoteConfiguration>(context, preferences) {
    override val baseUri: Uri = SPNSApiHelper.getInstance(preferences).getConfigurationUrl()
    override val name: String = "Configuration"

    @Throws(SPNSException::class)
    override fun buildUri(uriBuilder: Uri.Builder) {
        try {
            val spnsSecret: String? = preferences.spnsConfiguration.spnsSecret
            if (spnsSecret == null || spnsSecret.length == 0) {
                throw SPNSException("Failed to create SPNS configuration url. Reason: Missing SPNS secret.")
            }
            // With a secret abc the builder's path gains the two segments abc and
            // configuration.json, in that order.
            uriBuilder.appendPath(spnsSecret)
            uriBuilder.appendPath("configuration.json")
        } catch (e: SPNSConfigurationException) {
            throw SPNSException("Failed to create SPNS configuration url.", e)
        }
    }

    override val cachedResultItem: SPNSRemoteConfiguration? get() {
        val encryptionEnabled =
            preferences.isEncryptionEnabled
        // The stored encryption flag alone decides whether a cached result exists; if it is null,
        // null is returned even when the other flags are stored.
        if (encryptionEnabled != null) {
            val configuration = SPNSRemoteConfiguration()
            configuration.location = (
                SPNSConfigurationItem(
                    preferences.isLocationSendingEnabled
                )
            )
            configuration.deliveryStatistics = (
                SPNSConfigurationItem(
                    preferences.isDeliveryStatisticsSendingEnabled
                )
            )
            configuration.inApp = SPNSConfigurationItem(preferences.isInAppEnabled)
            configuration.encryption = (
                SPNSEncryptionConfigurationItem(
                    encryptionEnabled,
                    preferences.encryptionRemotePublicKey
                )
            )
            return configuration
        }
        return null
    }

    @Throws(Exception::class)
    override fun getResultForSuccess(responseData: String): SPNSRemoteConfiguration? {
        // An empty body yields null rather than a configuration with every section unset.
        if (responseData.length == 0) {
            return null
        }
        val configuration = SPNSRemoteConfiguration()
        val jsonReader = JsonReader(StringReader(responseData))
        jsonReader.beginObject()
        // Sections may arrive in any order, and unknown top-level names are skipped; a missing
        // section keeps whatever default the new SPNSRemoteConfiguration has.
        while (jsonReader.hasNext()) {
            when (jsonReader.nextName()) {
                "location" -> {
                    configuration.location = parseConfigurationItem(jsonReader)
                }
                "deliveryStatistics" -> {
                    configuration.deliveryStatistics = parseConfigurationItem(jsonReader)
                }
                "inApp" -> {
                    configuration.inApp = parseConfigurationItem(jsonReader)
                }
                "encryption" -> {
                    configuration.encryption = parseEncryptionConfigurationItem(jsonReader)
                }
                else -> jsonReader.skipValue()
            }
        }
        jsonReader.endObject()
        return configuration
    }

    fun parseEncryptionConfigurationItem(jsonReader: JsonReader?): SPNSEncryptionConfigurationItem? {
        // Passing an encryption item sends parseConfigurationItem down the encryption branch;
        // fields absent from the JSON keep enabled false and a null key.
        return parseConfigurationItem(jsonReader, SPNSEncryptionConfigurationItem(false, null))
                as SPNSEncryptionConfigurationItem?
    }

    fun parseConfigurationItem(
        jsonReader: JsonReader?,
        item: SPNSConfigurationItem? = SPNSConfigurationItem(false)
    ): SPNSConfigurationItem? {
        try {
            // The reader must stand at the section's value, which must be an object; the matching
            // endObject consumes it so the outer loop can read the next name.
            jsonReader!!.beginObject()
            if (item is SPNSEncryptionConfigurationItem) {
                parseEncryptionItem(jsonReader, item)
            } else {
                parseRegularItem(jsonReader, item!!)
            }
            jsonReader.endObject()
        } catch (e: IOException) {
            SPNSLog.e(
                String.format(
                    "Failed to parse configuration! JSON Reader threw exception! Exception %s.",
                    e.message
                )
            )
            // A null return makes the caller store null for that section.
            return null
        }
        return item
    }

    fun parseRegularItem(jsonReader: JsonReader?, item: SPNSConfigurationItem) {
        while (jsonReader!!.hasNext()) {
            when (jsonReader.nextName()) {
                "enabled" -> {
                    item.setEnabled(jsonReader.nextBoolean())
                }
                else -> jsonReader.skipValue()
            }
        }
    }

    fun parseEncryptionItem(
        jsonReader: JsonReader?,
        item: SPNSEncryptionConfigurationItem
    ) {
        while (jsonReader!!.hasNext()) {
            when (jsonReader.nextName()) {
                "enabled" -> {
                    item.setEnabled(jsonReader.nextBoolean())
                }
                "publicKey" -> {
                    item.setPublicKey(jsonReader.nextString())
                }
                else -> jsonReader.skipValue()
            }
        }
    }

    /**
     * Fetching configuration neither sets nor clears the dirty-data flag.
     */
    override fun shouldSetDirtyDataFlag(): Boolean {
        return false
    }

    override fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }

    override fun shouldUseAuthentication(): Boolean {
        return true
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // Only 200 and 304 Not Modified count as acceptable; any other code, e.g. 404, does not.
        return responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_NOT_MODIFIED
    }
}
