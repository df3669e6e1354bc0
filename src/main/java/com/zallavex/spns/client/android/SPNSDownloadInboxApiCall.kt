/*
 * Fetches the device's inbox from the "inbox/" endpoint, keyed by device secret, and streams the
 * JSON array response into SPNSInboxItem objects. Each array element is read field by field, and
 * unknown fields are skipped. Blank URLs and unparsable dates leave the item's default values. The
 * "extra" object becomes a map of longs, doubles or strings. Only HTTP 200 is accepted, and the
 * dirty-data flag is left untouched.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.net.Uri
import android.util.JsonReader
import android.util.JsonToken
import java.io.IOException
import java.io.Serializable
import java.io.StringReader
import java.net.HttpURLConnection
import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class SPNSDownloadInboxApiCall(
    context: Context,
    preferences: SPNSGlobalPreferences
) : SPNSApiCall<List<SPNSInboxItem>?>(context, preferences) {

    override val baseUri: Uri
        get() = Uri.parse(SPNSApiHelper.getInstance(preferences).getUrl("inbox/"))

    override fun buildUri(builder: Uri.Builder) {
        val deviceSecret = deviceSecret
        if (deviceSecret.isNullOrEmpty()) {
            throw SPNSException("Device secret is not available. Cannot download inbox messages for User.")
        }
        builder.appendPath(deviceSecret)
    }

    @Throws(Exception::class)
    override fun getResultForSuccess(responseBody: String): List<SPNSInboxItem>? {
        // An empty body returns null, while a body of "[]" returns an empty list.
        if (responseBody.isEmpty()) {
            return null
        }
        val result = mutableListOf<SPNSInboxItem>()
        val reader = JsonReader(StringReader(responseBody))
        reader.beginArray()
        while (reader.hasNext()) {
            result.add(parseInboxItem(reader))
        }
        reader.endArray()
        return result
    }

    @Throws(IOException::class)
    private fun parseInboxItem(reader: JsonReader): SPNSInboxItem {
        // A new formatter is made per item because SimpleDateFormat holds mutable state. The
        // pattern has no zone, so text is read in the default time zone.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
        val result = SPNSInboxItem()

        reader.beginObject()
        while (reader.hasNext()) {
            // Each known name consumes exactly its own value and any other name is skipped, which
            // keeps the reader positioned on the next name. A value of the wrong JSON type makes
            // the reader throw.
            when (reader.nextName()) {
                "timestamp" -> {
                    parseDate(reader, dateFormat)?.let {
                        result.timestamp = it
                    }
                }
                "expiry" -> {
                    parseDate(reader, dateFormat)?.let {
                        result.expiry = it
                    }
                }
                "retain" -> result.isRetain = reader.nextBoolean()
                "popup" -> result.popup = reader.nextBoolean()
                "format" -> {
                    result.format = SPNSInboxItemFormat.parse(reader.nextString())
                }
                "priority" -> {
                    result.priority = SPNSInboxItemPriority.parse(reader.nextString())
                }
                "id" -> result.requestId = reader.nextLong()
                "zip" -> {
                    parseUrl(reader)?.let {
                        result.zipUrl = it
                    }
                }
                "extracted" -> {
                    parseUrl(reader)?.let {
                        result.extractedUrl = it
                    }
                }
                "icon" -> {
                    parseUrl(reader)?.let {
                        result.iconUrl = it
                    }
                }
                "title" -> result.title = reader.nextString()
                "text" -> result.text = reader.nextString()
                "extra" -> result.extra = parseExtraData(reader)
                else -> reader.skipValue()
            }
        }
        reader.endObject()

        return result
    }

    @Throws(IOException::class)
    private fun parseUrl(reader: JsonReader): URL? {
        // An empty string yields null, so the field keeps its default. A malformed URL throws
        // MalformedURLException, an IOException, which ends parsing of the whole response.
        val urlString = reader.nextString()
        if (!urlString.isNullOrEmpty()) {
            return URL(urlString)
        }
        return null
    }

    @Throws(IOException::class)
    private fun parseDate(reader: JsonReader, dateFormat: SimpleDateFormat): Date? {
        val dateString = reader.nextString()
        try {
            // parse(String) needs only a matching prefix, so trailing text is ignored. A
            // non-matching string returns null instead of failing the download.
            return dateFormat.parse(dateString)
        } catch (e: ParseException) {
            return null
        }
    }

    @Throws(IOException::class)
    private fun parseExtraData(reader: JsonReader): Map<String, Serializable> {
        val result: MutableMap<String, Serializable> = HashMap()

        reader.beginObject()
        while (reader.hasNext()) {
            val key = reader.nextName()
            var value: Serializable? = null

            // Numbers try nextLong first, so 42 becomes a Long. 4.5 makes nextLong throw
            // NumberFormatException and then falls back to nextDouble, giving the Double 4.5.
            if (reader.peek() == JsonToken.NUMBER) {
                try {
                    value = reader.nextLong()
                } catch (ignored: NumberFormatException) {
                }

                if (value == null) {
                    try {
                        value = reader.nextDouble()
                    } catch (ignored: NumberFormatException) {
                    }
                }
            } else {
                // Every value that is not a number is read with nextString, so only string values
                // are expected here.
                value = reader.nextString()
            }

            if (value != null) {
                result[key] = value
            }
        }
        reader.endObject()

        return result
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
        get() = "Download inbox"
}
