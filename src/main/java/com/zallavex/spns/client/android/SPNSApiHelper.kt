/*
 * Builds API URLs from preferences, where a custom server, when set, replaces the built-in
 * backend, heartbeat or configuration base and an optional path is appended.
 */
package com.zallavex.spns.client.android

import android.net.Uri
import android.text.TextUtils

internal class SPNSApiHelper private constructor(private val preferences: SPNSGlobalPreferences) {

    val baseUrl: String
        get() {
            return getUrl(null)
        }

    fun getConfigurationUrl(): Uri {
        val customServer = preferences.customConfigurationServer
        // Only null falls back to the default here, so an empty custom string is parsed as it is.
        return Uri.parse(
            customServer ?: "https://settings.notify-service.example/configurations/")
    }

    fun getUrl(appendPath: String?): String {
        return getUrl(false, appendPath)
    }

    fun getPingUrl(appendPath: String?): String {
        return getUrl(true, appendPath)
    }

    private fun getUrl(devicePing: Boolean, appendPath: String?): String {
        val formatBaseUrl = getUrlForRequest(devicePing, preferences.customServer, preferences.customPingServer)

        return if(TextUtils.isEmpty(appendPath)) {
            formatBaseUrl
        } else {
            formatBaseUrl + appendPath
        }

    }

    private fun getUrlForRequest(devicePing: Boolean, customServerString: String?, customPingServer: String?): String {
        return if (devicePing) {
            getBaseUrlForRequest("https://heartbeat.notify-service.example/api/", customPingServer)
        } else {
            getBaseUrlForRequest("https://backend.notify-service.example/api/", customServerString)
        }
    }

    private fun getBaseUrlForRequest(defaultBaseUrl: String, customServerString: String?): String {
        // A null or empty custom value falls back to the default base.
        return if (customServerString.isNullOrEmpty()) defaultBaseUrl else customServerString
    }

    companion object {

        private var sInstance: SPNSApiHelper? = null

        @JvmStatic
        @Synchronized
        fun getInstance(preferences: SPNSGlobalPreferences): SPNSApiHelper {
            // The instance is created once with the first preferences passed; later calls return
            // it and ignore their argument.
            return sInstance ?: synchronized(this) {
                sInstance ?: SPNSApiHelper(preferences).also { sInstance = it }
            }
        }
    }

}
