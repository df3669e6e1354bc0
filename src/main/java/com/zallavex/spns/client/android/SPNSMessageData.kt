package com.zallavex.spns.client.android

import android.net.Uri
import java.util.Collections

/**
 * Creates an immutable message data object from relevant parameters.
 * @param requestId per-message data associated with a push callback.
 * @param extras extra data associated with this message, if any
 * @param title title of the notification if set in the payload
 * @param subtitle subtitle of the notification if set in the payload
 * @param text text of the notification if set in the payload
 * @param imageUrl  image url if set in the payload
 * @param originalPriority priority value of the notification as sent to the platform
 * @param priority priority value of the notification after processing by the platform
 * @param sentTime timestamp when the message was sent in milliseconds
 * @param ttl time to live for this message in seconds
 * @param isEncrypted true is encrypted data was present in the message
 ***/
internal class SPNSMessageData(override val requestId: Long?,
                               private val extras: Map<String, String?>,
                               override val title: String?,
                               override val subtitle: String?,
                               override val text: String?,
                               override val imageUrl: String?,
                               override val originalPriority: Int,
                               override val priority: Int,
                               override val sentTime: Long,
                               override val ttl: Int,
                               override val isEncrypted: Boolean) : SPNSMessage
{

    override fun getExtraData(): Map<String, String?> {
        // Read-only view over the stored map, so callers cannot change the extras.
        return Collections.unmodifiableMap(extras)
    }

    override fun getAlertMessage(): String? {
        return text
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        if (other !is SPNSMessage) {
            return false
        }

        val otherExtras = other.getExtraData()

        // Request id takes part in equality but not in hashCode; equal objects still hash alike,
        // which is all hashCode needs.
        return equals(requestId, other.requestId) && equals(title, other.title) &&
                equals(subtitle, other.subtitle) &&
                equals(getAlertMessage(), other.text) && extras == otherExtras
    }

    fun equals(o1: Any?, o2: Any?): Boolean {
        // Null-safe comparison: two nulls are equal, null never equals a value.
        return if (o1 == null) o2 == null else o1 == o2
    }

    override fun hashCode(): Int {
        val alertMessage = getAlertMessage()
        // Standard 17/31 hash over title, subtitle, text and extras; imageUrl, priorities, time
        // and ttl are left out, matching equals.
        var result = 17
        result = 31 * result + if (title == null) 0 else title.hashCode()
        result = 31 * result + if (subtitle == null) 0 else subtitle.hashCode()
        result = 31 * result + if (alertMessage == null) 0 else alertMessage.hashCode()
        result = 31 * result + extras.hashCode()
        return result
    }

    override fun toDataUri(): Uri {
        val dataUriBuilder = Uri.Builder()
        // The text is written first, so an extra with the same key adds a second parameter instead
        // of replacing it.
        if (getAlertMessage() != null) {
            dataUriBuilder.appendQueryParameter(
                    "SPNS-Message-Text", getAlertMessage()
            )
        }
        for ((key, value) in extras) {
            dataUriBuilder.appendQueryParameter(key, value)
        }
        // Example: text "Hi there" gives
        // "data:application/x-www-form-urlencoded;charset=UTF-8,SPNS-Message-Text=Hi%20there".
        return Uri.parse(
                """data:application/x-www-form-urlencoded;charset=UTF-8,${dataUriBuilder.build().encodedQuery}"""
        )
    }
}
