package fi.hs.android.news

import android.content.Context
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import fi.hs.android.common.api.model.AnalyticsMetadata
import fi.hs.android.common.api.model.SimpleFeed
import fi.hs.android.database.boa.TeaserModel
import java.net.URL

/**
 * The content API: a page's feed as JSON at BASE/PAGE.json and an article's page at
 * BASE/article/ID, BASE being the setting [BASE_URL] of the app's preferences [PREFERENCES] (a run
 * points it at its content server).
 */
class ContentApi(context: Context, moshi: Moshi) {
    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val adapter = moshi.adapter(FeedJson::class.java)

    /** Reads the feed of [pageId]; blocks, so not on the main thread. */
    fun feed(pageId: String): SimpleFeed {
        val feed = checkNotNull(adapter.fromJson(URL("$baseUrl/$pageId.json").readText())) { "Empty feed $pageId" }
        return SimpleFeed(feed.analyticsMetadata, feed.items)
    }

    fun articleUrl(articleId: String) = "$baseUrl/article/$articleId"

    private val baseUrl: String
        get() = checkNotNull(preferences.getString(BASE_URL, null)) { "No content API base URL ($BASE_URL) set" }

    @JsonClass(generateAdapter = true)
    class FeedJson(val analyticsMetadata: AnalyticsMetadata = AnalyticsMetadata(), val items: List<TeaserModel>)

    companion object {
        const val PREFERENCES = "content_api"
        const val BASE_URL = "base_url"
    }
}
