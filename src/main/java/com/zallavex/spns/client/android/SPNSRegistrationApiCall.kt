/*
 * Runs the registration synchronization call. It sends the token, the push and in-app flags, the
 * tags and, when encryption is on, the key material. Besides the base response codes it accepts
 * HTTP 201. From the response it stores the device secret header and the installation identifier.
 * On success it records the app version and the last full sync date. shouldUseAuthentication is
 * true only while no device secret is stored, and parseHeaders uses it to decide whether missing
 * values are logged as errors.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.text.TextUtils
import java.net.HttpURLConnection
import org.json.JSONArray
import org.json.JSONObject

internal class SPNSRegistrationApiCall(context: Context, preferences: SPNSPreferences) : SPNSSynchronizationApiCall<Void>(context, preferences) {

    override fun getPostBody(): String {
        val body = JSONObject()

        val spnsPreferences = preferences as SPNSPreferences

        val registrationId = spnsPreferences.registrationId
        body.put("token", registrationId)
        // Push is reported as disabled when there is no token, even if the user turned it on.
        val isPushEnabled = spnsPreferences.isPushEnabled &&
                !TextUtils.isEmpty(registrationId)
        body.put("push_enabled", isPushEnabled)
        body.put("in_app_enabled", spnsPreferences.isInAppEnabled)
        // The tags key is left out entirely when the set is empty.
        if (spnsPreferences.tags.isNotEmpty()) {
            body.put("tags", JSONArray(spnsPreferences.tags))
        }

        if (SPNSEngineUtility.isEncryptionEnabled(context)) {
            val encodedPublicKey = SPNSEncryptionHelper.getPublicKeyStr(context)
            val encodedAuthSecret = SPNSEncryptionHelper.getAuthSecretStr(context)
            // The public key and the auth secret are sent together or not at all.
            if (encodedPublicKey != null && encodedAuthSecret != null) {
                body.put("public_key", encodedPublicKey)
                body.put("auth_secret", encodedAuthSecret)
            }
        }

        return body.toString()
    }

    override fun shouldUseAuthentication(): Boolean {
        val deviceSecret = preferences.deviceSecret
        return deviceSecret.isNullOrEmpty()
    }

    override fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        return super.isResponseCodeAcceptable(responseCode) || responseCode == HttpURLConnection.HTTP_CREATED
    }

    override fun parseHeaders(url: String?, headers: Map<String, List<String>>?) {
        val useAuth = shouldUseAuthentication()
        // Missing headers count as an error only before a device secret exists; once one is
        // stored, the stored one is kept silently.
        if (headers.isNullOrEmpty()) {
            if (useAuth) {
                SPNSLog.error("Could not read headers from registration API call")
            }
            return
        }

        val deviceSecret = this.getHeader(headers, "X-SPNS-Device-Secret")
        if (deviceSecret.isNullOrEmpty()) {
            if (useAuth) {
                SPNSLog.error("Could not read device secret X-SPNS-Device-Secret header from registration API call")
            }
            return
        }

        val spnsPreferences = preferences as SPNSPreferences
        // The secret is saved before the identifier lookup, so it persists even if that lookup
        // throws.
        spnsPreferences.deviceSecret = deviceSecret
        var uniqueInstallationIdentifier: String? = null

        try {
            uniqueInstallationIdentifier = SPNSCloudMessagingClient.provideClient(context, spnsPreferences).uniqueInstallationIdentifierProvider.getIdentifier(context)
        } catch (e: SPNSConfigurationException) {
            if (useAuth) {
                SPNSLog.error("Cannot retrieve identifier", e)
            }
        }

        // A null or empty identifier never overwrites the stored one.
        if (!uniqueInstallationIdentifier.isNullOrEmpty()) {
            spnsPreferences.advertisingId = uniqueInstallationIdentifier
        }
    }

    @Throws(SPNSException::class)
    override fun getResultForSuccess(responseBody: String): Void? {
        // If the base parsing throws, neither the app version nor the sync date is updated.
        val result = super.getResultForSuccess(responseBody)

        val spnsPreferences = preferences as SPNSPreferences
        spnsPreferences.appVersion = SPNSCommonUtility.getAppVersionCode(context)
        spnsPreferences.setLastFullSyncDate()
        return result
    }

    override val name: String
        get() = "Registration"
}
