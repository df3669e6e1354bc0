package com.zallavex.spns.client.android

import android.content.Context
import java.util.Collections
import java.util.Date
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

/** Base class for API calls that cache results. */
abstract class SPNSCachingApiCall<T : Any?>
/**
 * Constructs the caching API call object.
 *
 * @param context     - Needed to check network connections
 * @param preferences - Global preferences used by SPNS
 */
    @Throws(SPNSConfigurationException::class)
    constructor(context: Context, preferences: SPNSGlobalPreferences) : SPNSApiCall<T>(context, preferences) {

    /**
     * If-None-Match is sent only when both stored headers and a cached result exist. Without a
     * cached result there would be nothing to reuse.
     */
    override fun provideAdditionalHeaders(httpHeaderCacheKey: String?): Map<String, String>? {
        val cache = preferences.getSPNSHTTPHeaderCache(httpHeaderCacheKey)

        if (cache != null && cachedResultItem != null) {
            val eTag = getHeader(cache.headerFields, "ETag")

            if (eTag != null && !eTag.isEmpty()) {
                // We have a cached ETag, so send it in the request
                return Collections.singletonMap("If-None-Match", eTag)
            }
        }

        // When no usable ETag is found, no extra headers are sent and the result is null.
        return null
    }

    public override fun parseHeaders(httpHeaderCacheKey: String?, headers: Map<String, List<String>>?) {
        // Headers are stored only for a non-empty key and non-empty headers. They are copied, and
        // the current time is recorded as the fetch time.
        if (!httpHeaderCacheKey.isNullOrEmpty() && !headers.isNullOrEmpty()) {
            val cache = SPNSHTTPHeaderCache(httpHeaderCacheKey,
                    LinkedHashMap(headers), Date())

            preferences.setSPNSHTTPHeaderCache(cache)
        }
    }

    fun findCacheAge(cacheControl: String?): String? {
        // Parsing the Cache-Control header is tricky. There can be multiple instances of "public",
        // "no-cache", etc. max-age parameter is the only one that we actually wish to parse.

        val regex = Pattern.compile("max-age=(\\d+)")
        // Only the first max-age value is taken. For example, "public, max-age=300" gives "300".
        val matcher = regex.matcher(cacheControl)

        if (matcher.find() && matcher.groupCount() > 0) {
            return matcher.group(1)
        } else {
            return null
        }
    }

    override fun getCachedResult(httpHeaderCacheKey: String?): T? {
        // When deciding whether or not to return a cached result item, we need to always first
        // ensure that we have a cached result.
        val cache = preferences
                .getSPNSHTTPHeaderCache(httpHeaderCacheKey) ?: // No header information -> don't return a cached result.
                return null

        val cacheControl = getHeader(cache.headerFields, "Cache-Control")

        if (cacheControl == null || cacheControl.isEmpty()) {
            // No cache headers -> don't return a cached result.
            return null
        }

        // A value with more digits than a Long can hold makes parseLong throw
        // NumberFormatException.
        val maxAgeAsString = findCacheAge(cacheControl)

        // Parse the number of seconds from the cache control header.
        val maxAgeSeconds = if (maxAgeAsString == null || maxAgeAsString.isEmpty())
            -1L
        else
            java.lang.Long.parseLong(maxAgeAsString)

        // We have the last time the cache was fetched and number of seconds that we're allowed to
        // use the cached value. Check if we can still return a cache item.
        val currentTime = Date()
        val lastFetchTime = cache.lastRequestTime

        // With max-age=300 the cached result is reused if it was fetched at most 300000 ms ago. A
        // max-age of 0, or none, never reuses it.
        if (lastFetchTime != null &&
            maxAgeSeconds > 0 &&
            currentTime.time - lastFetchTime.time <= TimeUnit.SECONDS.toMillis(maxAgeSeconds)
        ) {
            // The parsed max-age was greater than zero seconds & we've fetched the cache recently
            // enough -> we can use the same result object that we fetched last time.
            return cachedResultItem
        }

        // The cache age was zero or max-age not set, or we haven't fetched the cache recently
        // enough. Don't return a cached result.
        return null
    }

    /**
     * The result kept from the last successful fetch, returned while the cache is fresh.
     */
    abstract val cachedResultItem: T?
}
