package com.zallavex.spns.client.android

import java.io.Serializable
import java.net.URL
import java.util.Date

/**
 * One message of the inbox. Items are equal when their request ids are, so a stored item matches
 * its downloaded copy.
 */
class SPNSInboxItem : Serializable {
    var requestId: Long = 0
    var timestamp: Date? = null
    var expiry: Date? = null
    var isRetain: Boolean = false
    var popup: Boolean = false
    var format: SPNSInboxItemFormat? = null
    var priority: SPNSInboxItemPriority? = null
    var zipUrl: URL? = null
    var extractedUrl: URL? = null
    var iconUrl: URL? = null
    var title: String? = null
    var text: String? = null
    var extra: Map<String, Serializable>? = null
    var isRead: Boolean = false
    var isKeepForever: Boolean = false

    /**
     * True when the item comes with a ZIP of HTML content.
     */
    fun hasHtmlContent(): Boolean = zipUrl != null

    override fun equals(other: Any?): Boolean = other is SPNSInboxItem && other.requestId == requestId

    override fun hashCode(): Int = requestId.hashCode()

    companion object {
        private const val serialVersionUID = 1L
    }
}

enum class SPNSInboxItemFormat {
    BANNER,
    FULLSCREEN;

    companion object {
        /**
         * Ignores case; an unknown format is a banner.
         */
        fun parse(value: String?): SPNSInboxItemFormat =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: BANNER
    }
}

enum class SPNSInboxItemPriority {
    LOW,
    NORMAL,
    HIGH;

    companion object {
        /**
         * Ignores case; an unknown priority is normal.
         */
        fun parse(value: String?): SPNSInboxItemPriority =
            values().firstOrNull { it.name.equals(value, ignoreCase = true) } ?: NORMAL
    }
}
