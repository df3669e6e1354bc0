/*
 * Converts a push data map into SPNSMessageData. The request id, title, subtitle, image URL and
 * text are URL-decoded and removed from the map, and every key left is decoded into extras. The
 * exception is the encrypted payload key: when the message is flagged as encrypted, its decrypted
 * contents are merged into extras instead. The caller's map is modified.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

internal object SPNSMessageParser {
    @Throws(SPNSException::class)
    fun parseMessage(context: Context,
                     data: MutableMap<String, String>,
                     originalPriority: Int,
                     priority: Int,
                     sentTime: Long,
                     ttl: Int): SPNSMessageData {
        // Encryption counts only when it is enabled for the engine and the payload check also
        // reports it.
        return parseMessage(context, data, originalPriority, priority, sentTime, ttl,
            SPNSEngineUtility.isEncryptionEnabled(context) &&
                    SPNSEncryptionHelper.isPayloadEncrypted(data))
    }

    @JvmStatic
    @Throws(SPNSException::class)
    fun parseMessage(context: Context,
                     data: MutableMap<String, String>,
                     originalPriority: Int,
                     priority: Int,
                     sentTime: Long,
                     ttl: Int,
                     isEncrypted: Boolean)
            : SPNSMessageData {
        // Stays null when the key is absent, empty or not a valid long.
        var requestId: Long? = null

        // Request ID
        if (data.containsKey("SPNS-Request-Id")) {
            val requestIdString = data["SPNS-Request-Id"]
            if ((requestIdString != null) && !requestIdString.isEmpty()) {
                try {
                    requestId = requestIdString.toLong()
                    // Removed only after a successful parse, so an unparsable id such as "abc"
                    // stays in the map and ends up in extras as a string.
                    data.remove("SPNS-Request-Id")
                }
                catch (ignore: NumberFormatException) {
                }
            }
        }

        // Title
        val title = getAndRemoveDecodedValue(data, "SPNS-Message-Title")

        // Subtitle
        val subtitle = getAndRemoveDecodedValue(data, "SPNS-Message-Subtitle")

        // Image URL
        val imageUrl = getAndRemoveDecodedValue(
                data, "SPNS-Image-URL")

        // Message
        val text = if (data.containsKey("SPNS-Message-Text")) getAndRemoveDecodedValue(data, "SPNS-Message-Text") else null

        val extras: MutableMap<String, String?> = HashMap(data.size)

        // Iterates over a copy of the keys because the encrypted branch removes entries from data
        // during the loop.
        for (key in data.keys.toList()) {
            // When isEncrypted is false, the payload key is kept as an ordinary decoded extra.
            if (key == "SPNS-Encrypted-Payload" && isEncrypted) {
                extras.putAll(SPNSEncryptionHelper.decryptFromJwt(context, data[key]))
                data.remove(key)
            } else {
                val value = getDecodedValue(data, key)
                // Values that fail to decode are dropped from extras, not kept raw.
                if (value != null) {
                    extras[key] = value
                }
            }
        }

        return SPNSMessageData(requestId, extras, title, subtitle, text,
                imageUrl, originalPriority, priority, sentTime, ttl, isEncrypted)
    }

    fun getDecodedValue(data: Map<String, String?>, key: String): String? {
        return decodeValue(key, data[key])
    }

    fun getAndRemoveDecodedValue(data: MutableMap<String, String>, key: String): String? {
        return decodeValue(key, data.remove(key))
    }

    /**
     * Returns null for a null value and for any decoding failure. For example, "a+b" decodes to "a
     * b", while "50%" has an incomplete escape, so URLDecoder throws IllegalArgumentException and
     * the result is null.
     */
    fun decodeValue(key: String?, value: String?): String? {
        var decodedValue:String? = null
        if (value != null) {
            try {
                decodedValue = URLDecoder.decode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                if (SPNSLog.LOG_ENABLED) {
                    SPNSLog.w(String.format("Invalid URL encoded format of extra data '%s': %s", key, value))
                }
            } catch (e: RuntimeException) {
                if (SPNSLog.LOG_ENABLED) {
                    SPNSLog.w(String.format("Invalid URL encoded format of extra data '%s': %s", key, value))
                }
            }
        }
        return decodedValue
    }
}
