package com.zallavex.spns.client.android

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Build
import android.util.Base64
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.io.UnsupportedEncodingException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.ProtocolException
import java.net.URL
import java.net.URLEncoder
import java.nio.Buffer
import java.nio.CharBuffer
import java.nio.charset.StandardCharsets
import java.util.Locale

/**
 * This is an abstract base class for making HTTP calls to the SPNS API.
 *
 * Please note that not all of the methods you can override in this class will
 * be called. The call sequence of [call] is as follows:
 *
 *  * [getUrl]
 *  * [getCachedResult]
 *  * Many internal methods
 *  * [parseHeaders]
 *  * [getResultForSuccess]
 */
abstract class SPNSApiCall<ResultType> @Throws(SPNSConfigurationException::class) constructor(
        context: Context,
        preferences: SPNSGlobalPreferences) : SPNSBackgroundTask<ResultType>(context, preferences) {

    /**
     * The secret is read once at construction, so a secret changed in the preferences later is
     * only used by calls created after that change.
     */
    private val secret: String

    init {
        this.secret = preferences.spnsSecret
    }

    //region SPNSBackgroundTask overrides
    /**
     * Performs the background task, i.e. calls the API.
     * @return The result of the call.
     */
    @Throws(SPNSCommunicationException::class)
    override fun call(): ResultType? {

        if (SPNSLog.LOG_ENABLED) {
            SPNSLog.d(String.format("Performing the %s API call", name))
        }

        var url: Uri
        try {
            url = getUrl()
        } catch (e: SPNSException) {
            throw SPNSCommunicationException("Failed to initialize URL for HTTP connection", e)
        } catch (e: RuntimeException) {
            throw SPNSCommunicationException("Failed to initialize URL for HTTP connection", e)
        }

        // A cache hit returns before the dirty flag, the network check and any HTTP traffic, so
        // none of their side effects happen for cached results.
        val cachedResult: ResultType? = getCachedResult(url.toString())

        if (cachedResult != null) {
            return cachedResult
        }

        // The previous dirty state is captured before the flag is set, so that success can restore
        // it. For example, false before, set to true here, success puts back false. A failure
        // anywhere below leaves the flag set.
        val resetDirtyDataFlag = preferences.hasDirtyData()
        setDirtyDataFlag()

        val connection: HttpURLConnection
        // Runs outside the try, so its exception reaches the caller unwrapped. It also runs after
        // the flag was set, so a missing network leaves the data dirty.
        checkNetworkConnection()

        connection = createConnection(url)

        try {
            sendRequestBody(connection)
            // Reading the response code sends the request. HttpURLConnection's own redirect
            // following does not cross between http and https, so a 3xx can still arrive here.
            if (isRedirect(connection)) {

                val redirectUrlString = connection.getHeaderField("Location")
                // With no Location, the 3xx response itself is validated, and the default 2xx rule
                // rejects it.
                if (!redirectUrlString.isNullOrEmpty()) {
                    val redirectUrl = Uri.parse(redirectUrlString)
                    // Only one hop is followed. The new connection is rebuilt from scratch, so
                    // method, headers and body are all sent again; Authorization only to the same
                    // host, and never from https down to http. A further 3xx from it is handled as
                    // a normal response.
                    val redirectConnection = createConnection(redirectUrl, redirectUrl.host == url.host &&
                            (redirectUrl.scheme == url.scheme || redirectUrl.scheme == "https"))
                    try {
                        sendRequestBody(redirectConnection)
                        return getResult(redirectConnection, redirectUrl, resetDirtyDataFlag)
                    } finally {
                        redirectConnection.disconnect()
                    }
                } else {
                    return getResult(connection, url, resetDirtyDataFlag)
                }
            } else {
                return getResult(connection, url, resetDirtyDataFlag)
            }
        } catch (e: Exception) {
            // Every failure is rewrapped. An inner SPNSCommunicationException keeps its HTTP
            // status; other exceptions carry a null code.
            val responseCode =
                    if (e is SPNSCommunicationException) e.responseCode else null
            throw SPNSCommunicationException("Error while performing SPNS API call.", responseCode, e)
        } finally {
            // The first connection is disconnected even when a redirect connection produced the
            // result.
            connection.disconnect()
        }
    }

    private fun isRedirect(connection: HttpURLConnection): Boolean {
        // Only 300–303 count. 304 and higher codes go through normal validation.
        return connection.responseCode >= 300 && connection.responseCode < 304
    }

    private fun createConnection(url: Uri, authenticate: Boolean = true): HttpURLConnection {
        val connection: HttpURLConnection
        try {
            connection = setupConnection(url, authenticate)
        } catch (e: IOException) {
            throw SPNSCommunicationException("Failed to initialize HTTP connection for SPNS API call", e)
        } catch (e: RuntimeException) {
            throw SPNSCommunicationException("Failed to initialize HTTP connection for SPNS API call", e)
        }

        return connection
    }

    private fun getResult(connection: HttpURLConnection, url: Uri, resetDirtyDataFlag: Boolean): ResultType? {
        validateResponseCode(connection)
        val headers = connection.headerFields
        parseHeaders(url.toString(), headers)
        // Order matters: status check, then headers, then body parsing. The dirty flag is restored
        // only after parsing succeeds.
        val result = processResultForSuccess(getResponseBody(connection))
        resetDirtyDataFlag(resetDirtyDataFlag)
        return result
    }
    //endregion

    //region Other Internals
    /**
     * Look up an HTTP header in the headers [Map] by ignoring the case.
     * @param headerMap The [Map] created from the response's header key-value pairs.
     * @param preferredKey The string to look up as the key.
     * @return The found value. Same as [Map.get] in case there are no case mismatches.
     */
    fun getHeader(headerMap: Map<String, List<String>>?, preferredKey: String): String? {
        // A null or empty map yields null without any lookup.
        if (headerMap != null && !headerMap.isEmpty()) {
            var value = getHeaderValue(headerMap, preferredKey)
            // The lowercase form is tried only when the exact key gives nothing, so "Content-Type"
            // falls back to "content-type". Other case variants are never matched.
            if (value.isNullOrEmpty()) {
                val alternative = preferredKey.lowercase()
                value = getHeaderValue(headerMap, alternative)
            }
            return value
        } else {
            return null
        }
    }

    private fun getHeaderValue(headerMap: Map<String, List<String>>, key: String): String? {
        val values = headerMap[key]
        // Only the first value of a repeated header is returned.
        return values?.takeIf { it.isNotEmpty() }?.get(0)
    }

    /**
     * Get the URL to which the request is sent.
     * @return A [Uri] instance.
     */
    @Throws(SPNSException::class)
    fun getUrl(): Uri {
        val builder = baseUri.buildUpon()
        buildUri(builder)
        return builder.build()
    }

    /**
     * Create a [Uri] by adding parameters to the base [Uri] when building the request URL.
     * @param builder A [Uri.Builder] instance, based on the base URI.
     * @see [baseUri]
     */
    @Throws(SPNSException::class)
    open fun buildUri(builder: Uri.Builder) {}

    /**
     * Get the cached result of the API call. By default returns `null`.
     * Override with caution.
     * @param url The string representation of the request URL.
     * @return The cached result.
     */
    open fun getCachedResult(url: String?): ResultType? {
        return null
    }
    //endregion

    //region Authentication
    /**
     * True if HTTP Basic Authentication is used. False by default.
     * @return return True if HTTP Basic Authentication is used.
     */
    open fun shouldUseAuthentication(): Boolean {
        return false
    }

    /**
     * Get the registration ID as stored in the preferences.
     * @return The registration ID. Throws an exception if the registration ID is not available.
     */
    private val registrationId: String
        get() {
            val regId = preferences.registrationId
            check(!regId.isNullOrEmpty()) { "The registration ID is not available." }

            return regId
        }

    /**
     * Get the device secret as stored in the preferences.
     * @return The device secret, or `null` if it's not available.
     */
    val deviceSecret: String?
        get() {
            val deviceSecret = preferences.deviceSecret
            if (!deviceSecret.isNullOrEmpty()) {
                return deviceSecret
            } else {
                SPNSLog.d("The device secret is not available.")
                return null
            }
        }
    //endregion

    //region Abstract methods
    /**
     * Get the name of the API call.
     *
     * This method should be overridden by subclasses.
     * @return The name of the API call.
     */
    abstract override val name: String

    /**
     * Get the HTTP request method.
     * @return The HTTP request method, e.g. `POST` or `GET`.
     */
    open fun getRequestMethod(): String {
        return "GET"
    }

    /**
     * Get the base URI of the request.
     * @return The base request URI.
     */
    open val baseUri: Uri
        get() {
            // The helper is a singleton, so the URL comes from the preferences it was first
            // created with.
            return Uri.parse(SPNSApiHelper.getInstance(preferences).baseUrl)
        }

    /**
     * Get the POST body text created using JSON.
     * @return The POST body, or `null` if no POST body should be sent
     * with the request.
     */
    @Throws(Exception::class)
    open fun getPostBody(): String? {
        return null
    }

    /**
     * Get the result of the API call in case of success.
     *
     * This method should be overridden by subclasses.
     * @param responseBody The response body's contents as a string.
     * @return The result processed by the implementing subclass.
     * @throws Exception
     */
    @Throws(Exception::class)
    open fun getResultForSuccess(responseBody: String): ResultType? {
        return null
    }
    //endregion

    //region Other overridable methods
    /**
     * Add more headers to the request.
     * @param url The request URL.
     * @return A map of additional headers.
     */
    open fun provideAdditionalHeaders(url: String?): Map<String, String>? {
        return null
    }


    /**
     * Parse the response headers before the body is read. Useful for getting potential error codes
     * included in the headers.
     * @param url The request URL.
     * @param responseHeaders The response headers as a [Map].
     */
    open fun parseHeaders(url: String?, responseHeaders: Map<String, List<String>>?) {}


    /**
     * Check whether the response code is acceptable.
     * @param responseCode The response code of the HTTP response.
     * @return True if the response code is acceptable, false otherwise.
     */
    open fun isResponseCodeAcceptable(responseCode: Int): Boolean {
        // Only 2xx is accepted by default. Overriding this to accept 4xx makes the body come from
        // the error stream.
        return responseCode >= 200 && responseCode < 300
    }

    /**
     * Test if a call should set the dirty data flag.
     * @return True if the dirty data flag should be set, false otherwise.
     */
    open fun shouldSetDirtyDataFlag(): Boolean {
        return true
    }

    /**
     * Check if the dirty data flag should be cleared on success.
     * @return True if the dirty data flag should be cleared on success, false otherwise.
     */
    open fun shouldClearDirtyDataFlagOnSuccess(): Boolean {
        return false
    }
    //endregion

    //region Internals
    @Throws(SPNSCommunicationException::class)
    private fun checkNetworkConnection() {
        // Without this permission the check is skipped and the call goes ahead unchecked.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnected) {
                throw SPNSCommunicationException("No active network connection, not performing the API call")
            }
        } else if (SPNSLog.LOG_ENABLED) {
            SPNSLog.d(String.format("Cannot check network connection, the %s permission is not granted",
                    Manifest.permission.ACCESS_NETWORK_STATE))
        }
    }

    @Throws(IOException::class, ProtocolException::class, MalformedURLException::class)
    private fun setupConnection(url: Uri, authenticate: Boolean): HttpURLConnection {

        if (SPNSLog.LOG_ENABLED) {
            SPNSLog.d(String.format("Setting up HTTP connection for the SPNS API request at %s", url))
        }

        val connection: HttpURLConnection

        val urlObject: URL
        try {
            urlObject = URL(url.toString())
        } catch (e: MalformedURLException) {
            SPNSLog.e("The SPNS API url \'" + url + "\' is malformed: " + e.message)
            throw e
        }

        try {
            connection = urlObject.openConnection() as HttpURLConnection
        } catch (e: IOException) {
            SPNSLog.e("I/O error initialising connection to SPNS API: " + e.message)
            throw e
        }

        try {
            connection.requestMethod = getRequestMethod()
        } catch (e: ProtocolException) {
            SPNSLog.e("Invalid SPNS API request method \'" + getRequestMethod() + "\': " + e.message)
            throw e
        } catch (e: RuntimeException) {
            SPNSLog.e("Invalid SPNS API request method \'" + getRequestMethod() + "\': " + e.message)
            throw e
        }

        if (authenticate && shouldUseAuthentication()) {
            // Basic credentials are the fixed user name "secret" and the stored secret as
            // password. NO_WRAP already omits line breaks; the regex strips any whitespace left.
            val authentication = String.format("secret:%s", secret)
            val encodedAuthentication = Base64.encodeToString(authentication.toByteArray(), Base64.NO_WRAP)
                    .replace("\\s".toRegex(), "")
            val headerValue = "Basic $encodedAuthentication"
            connection.setRequestProperty("Authorization", headerValue)
        }


        // These headers are sent on every request, including GET without a body.
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept", "application/json")
        connection.setRequestProperty("User-Agent", generateUserAgent())


        val additionalHeaders = provideAdditionalHeaders(url.toString())
        if (additionalHeaders != null && !additionalHeaders.isEmpty()) {
            for ((key, value) in additionalHeaders) {
                // Added after the defaults, so a header with the same name replaces the default
                // value.
                connection.setRequestProperty(key, value)
            }
        }

        connection.instanceFollowRedirects = true
        // Disables the HTTP cache, so only getCachedResult can short-circuit a call.
        connection.useCaches = false
        connection.doInput = true

        return connection
    }

    /**
     * The result looks like "SPNS/3.3.0 Title/1.0 (pkg.name/5) Dalvik/2.1.0 (Linux; U; Android 13;
     * Maker)". The app part is dropped when the package info is null.
     */
    private fun generateUserAgent(): String {
        val existingAgent = System.getProperty("http.agent")

        // Generate our user agent addition (app name and SDK build info).
        val builder = StringBuilder("SPNS")
        val sdkVersion = "3.3.0"
        if (sdkVersion.isNotEmpty()) {
            builder.append("/").append(sdkVersion)
        }

        val packageName = context.packageName
        val pm = context.packageManager
        val packageInfo = SPNSCommonUtility.getPackageInfo(context)
        if (packageInfo != null) {
            var title = packageInfo.applicationInfo!!.loadLabel(pm).toString()
            try {
                // URL encoding turns spaces into '+' and escapes '/' and other separators. If
                // encoding fails, the raw label is kept.
                title = URLEncoder.encode(title, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                if (SPNSLog.LOG_ENABLED) {
                    SPNSLog.d(String.format("Failed to get application's title for package %s", packageName))
                }
            }

            builder.append(" ").append(title).append("/")
                    .append(packageInfo.versionName)
                    .append(" (").append(packageInfo.packageName)
                    .append("/").append(SPNSCommonUtility.getAppVersionCode(packageInfo))
                    .append(")")
        }

        // Take the manufacturer of the device in to account
        if (existingAgent != null) {
            val manufacturer = Build.MANUFACTURER
            if (!manufacturer.isNullOrEmpty()) {
                // The manufacturer is inserted before the closing parenthesis. If the agent does
                // not end with ')', it is appended unchanged.
                val userAgentInfo = existingAgent.replaceFirst("\\)$".toRegex(), "; " + manufacturer + ")")
                builder.append(" ").append(userAgentInfo)
            }
        }

        return builder.toString()
    }

    @Throws(Exception::class)
    private fun sendRequestBody(connection: HttpURLConnection) {

        val postBody: String?
        try {
            postBody = getPostBody()
        } catch (e: Exception) {
            SPNSLog.e("Failed to create the POST body: " + e.message)
            throw e
        }

        // Null and empty bodies both skip output entirely, and doOutput stays false.
        if (!postBody.isNullOrEmpty()) {
            try {
                if (SPNSLog.LOG_ENABLED) {
                    SPNSLog.d(String.format("Setting the HTTP request body: %s", postBody))
                }

                connection.doOutput = true
                val outputStream = connection.outputStream

                outputStream.use { os ->
                    BufferedWriter(OutputStreamWriter(os, charset), bufferSize).use { bw ->
                        bw.write(postBody)
                        bw.flush()
                    }
                }
            } catch (e: IOException) {
                SPNSLog.e("Error while sending POST data to the API: " + e.message)
                throw e
            }
        }
    }

    @Throws(IOException::class)
    private fun getResponseBody(connection: HttpURLConnection): String {
        val responseBody: String

        try {
            // Codes of 400 and up are read from the error stream. This is reached only after
            // validateResponseCode accepted the code.
            val inputStream = if (connection.responseCode < 400) {
                connection.inputStream
            } else {
                connection.errorStream
            }

            inputStream.use { stream ->
                BufferedReader(InputStreamReader(stream, charset), bufferSize).use { reader ->
                    val buffer = CharBuffer.allocate(bufferSize)
                    val builder = StringBuilder()
                    // Chunks of up to 8192 chars: flip exposes what was read, append copies it,
                    // and clear resets the buffer for the next read.
                    while (reader.read(buffer) != -1) {
                        (buffer as Buffer).flip()
                        builder.append(buffer)
                        (buffer as Buffer).clear()
                    }

                    responseBody = builder.toString()
                    if (SPNSLog.LOG_ENABLED) {
                        // Empty bodies are not logged.
                        if (responseBody.length > 0) {
                            SPNSLog.d(String.format("Received response body: %s", responseBody))
                        }
                    }
                }
            }

            return responseBody
        } catch (e: IOException) {
            SPNSLog.e("Failed to get response from the API: " + e.message)
            throw e
        }
    }

    @Throws(SPNSCommunicationException::class, IOException::class)
    private fun validateResponseCode(connection: HttpURLConnection) {
        val responseCode = connection.responseCode
        if (SPNSLog.LOG_ENABLED) {
            SPNSLog.d(String.format(Locale.ROOT, "The HTTP response code is: %d", responseCode))
        }

        // The status travels in the exception and is kept by the wrapper in call().
        if (!isResponseCodeAcceptable(responseCode)) {
            val message = String.format(Locale.ROOT, "Invalid HTTP response code: %d", responseCode)
            throw SPNSCommunicationException(message, responseCode)
        }
    }

    private fun setDirtyDataFlag() {
        if (shouldSetDirtyDataFlag()) {
            SPNSLog.volatileDebug("Setting the dirty data flag for the preferences")
            preferences.setDirtyData(true)
        }
    }

    private fun resetDirtyDataFlag(dirtyDataFlag: Boolean) {
        // Either clears the flag outright, or restores the value captured before the call. For
        // example, previously true stays true; previously false returns to false.
        if (shouldClearDirtyDataFlagOnSuccess()) {
            SPNSLog.volatileDebug("Clearing the data flag for the preferences.")
            preferences.setDirtyData(false)
        } else {
            if (SPNSLog.LOG_ENABLED) {
                if (shouldSetDirtyDataFlag()) {
                    SPNSLog.d(String.format("Resetting the dirty data flag: %b", dirtyDataFlag))
                }
            }
            preferences.setDirtyData(dirtyDataFlag)
        }
    }

    @Throws(Exception::class)
    private fun processResultForSuccess(responseBody: String): ResultType? {
        val result: ResultType?

        try {
            result = getResultForSuccess(responseBody)
        } catch (e: Exception) {
            SPNSLog.e("Failed to parse response JSON: " + e.message)
            throw e
        }

        return result
    }

    companion object {
        /**
         * UTF-8 is used for both request and response, whatever charset the response declares.
         */
        private val charset = StandardCharsets.UTF_8

        /**
         * 8 * 1024 = 8192, used both as the stream buffer size and the char chunk size.
         */
        private const val bufferSize = 8 * 1024
    }
    //endregion
}
