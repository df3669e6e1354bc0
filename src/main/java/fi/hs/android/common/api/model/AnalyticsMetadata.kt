package fi.hs.android.common.api.model

import com.squareup.moshi.JsonClass

/** What analytics reports of a page (a feed or an article); dates in seconds since the epoch. */
@JsonClass(generateAdapter = true)
data class AnalyticsMetadata(
    val pageId: Long? = null,
    val url: String? = null,
    val publishedDate: Long? = null,
    val pageTitle: String? = null,
    val fullCategory: String? = null,
    val category: String? = null,
    val themeTags: String? = null,
    val author: String? = null,
    val contentLength: Int? = null,
    val pageType: String? = null,
    val paywallStatus: String? = null,
)
