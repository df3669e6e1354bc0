package com.zallavex.spns.client.android

import java.io.Serializable
import java.util.Date

/**
 * The response headers last received for a URL and when they came. Equal when the URL is.
 */
class SPNSHTTPHeaderCache(
    var url: String? = null,
    var headerFields: Map<String, List<String>>? = null,
    var lastRequestTime: Date? = null
) : Serializable {

    override fun equals(other: Any?): Boolean = other is SPNSHTTPHeaderCache && other.url == url

    override fun hashCode(): Int = url?.hashCode() ?: 0

    companion object {
        private const val serialVersionUID = 1L
    }
}

/**
 * The header caches of all URLs, stored as one serialized list.
 */
class SPNSHTTPHeaderCacheList : ArrayList<SPNSHTTPHeaderCache>() {
    companion object {
        private const val serialVersionUID = 1L
    }
}
