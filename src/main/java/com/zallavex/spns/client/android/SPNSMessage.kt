package com.zallavex.spns.client.android

import android.net.Uri

/**
 * A push message as the SDK received it.
 */
interface SPNSMessage {
    val requestId: Long?
    val title: String?
    val subtitle: String?
    val text: String?
    val imageUrl: String?

    /**
     * Priority of the message as it was sent to the platform.
     */
    val originalPriority: Int

    /**
     * Priority of the message as the platform delivered it.
     */
    val priority: Int

    /**
     * When the message was sent, in milliseconds.
     */
    val sentTime: Long

    /**
     * Time to live, in seconds.
     */
    val ttl: Int
    val isEncrypted: Boolean

    fun getExtraData(): Map<String, String?>

    fun getAlertMessage(): String?

    /**
     * The text and the extras as a data URI.
     */
    fun toDataUri(): Uri
}
