/*
 * Robolectric tests of the analytics events that reach FirebaseAnalytics from Analytics.sendEvent
 * and FirebaseEvents.sendContentView. Both the services and FirebaseAnalytics come from the global
 * Koin container. The logged events are cleared before each test, so a test sees only its own.
 * Parameter Bundles are turned into maps so that whole events can be compared in one assertion.
 * Every expected event carries iso_yearweek, which is computed in yearWeek the same way.
 */
package fi.hs.android.analytics

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.analytics.ArticleSource
import fi.hs.android.common.api.analytics.CdpSegments
import fi.hs.android.common.api.model.AnalyticsMetadata
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.time.temporal.IsoFields

@RunWith(RobolectricTestRunner::class)
class FirebaseEventsTest {

    private lateinit var koin: Koin
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Uses the ISO week-based year and the zero-padded week number, so days early in January can
     * fall in the previous year's last week.
     */
    private val yearWeek = LocalDate.now().let {
        String.format("%4d%02d", it.get(IsoFields.WEEK_BASED_YEAR), it.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR))
    }

    @Before
    fun setUp() {
        koin = GlobalContext.get()
        firebaseAnalytics = koin.get()
        // The Koin context and its FirebaseAnalytics are shared across tests, so events from
        // earlier tests are dropped here.
        firebaseAnalytics.loggedEvents.clear()
    }

    private fun Bundle.asMap(): Map<String, Any?> = keySet().associateWith { get(it) }

    /**
     * single() fails unless exactly one event was logged.
     */
    private fun loggedEvent(): Pair<String, Map<String, Any?>> =
        firebaseAnalytics.loggedEvents.single().let { (name, params) -> name to params.asMap() }

    @Test
    fun analyticsSendEventReachesFirebaseWithAllowedCdpSegmentsOnly() {
        // Of these three segments only sport and economy are expected, prefixed with cd_ and kept
        // in input order.
        koin.get<CdpSegments>().observable.value = setOf("sport", "gardening", "economy")

        koin.get<Analytics>().sendEvent("subscription", "subscription failed", "user cancelled")

        assertEquals(
            "eventInfo" to mapOf(
                "page_orientation" to "portrait",
                "event_category" to "subscription",
                "event_action" to "subscription failed",
                "event_label" to "user cancelled",
                "user_cdp_segments" to "cd_sport, cd_economy",
                "iso_yearweek" to yearWeek,
            ),
            loggedEvent()
        )
    }

    /**
     * The land qualifier is expected to make page_orientation read landscape.
     */
    @Test
    @Config(qualifiers = "land")
    fun sendEventLeavesNullValuesOutAndSendsEmptySegmentsWithoutOverlap() {
        koin.get<CdpSegments>().observable.value = setOf("gardening")

        // With no label, event_label is left out entirely, and a segment set with nothing allowed
        // still sends an empty string.
        koin.get<Analytics>().sendEvent("subscription", "subscription start")

        assertEquals(
            "eventInfo" to mapOf(
                "page_orientation" to "landscape",
                "event_category" to "subscription",
                "event_action" to "subscription start",
                "user_cdp_segments" to "",
                "iso_yearweek" to yearWeek,
            ),
            loggedEvent()
        )
    }

    @Test
    fun articleContentViewSendsPageMetadataAndNotificationSource() {
        val metadata = AnalyticsMetadata(pageId = 2000123, publishedDate = 1612361100, pageTitle = "Title",
            category = "news", contentLength = 4200, paywallStatus = "open")

        // The first view is an article opened from a notification; the second has a URL and a
        // front source.
        koin.get<FirebaseEvents>().sendContentView(true, metadata, ArticleSource("push", fromNotification = true))
        koin.get<FirebaseEvents>().sendContentView(false, metadata.copy(url = "https://example.com/news"),
            ArticleSource("front"))

        // Destructures the two logged events in the order they were sent.
        val (article, section) = firebaseAnalytics.loggedEvents.map { (name, params) -> name to params.asMap() }
        assertEquals(
            "openScreen" to mapOf(
                "page_page_id" to "2000123",
                "page_published_date" to "1612361100",
                "page_page_name" to "article/2000123",
                "page_page_title" to "Title",
                "page_category" to "news",
                "page_content_length" to "4200",
                "page_source" to "push",
                "page_orientation" to "portrait",
                "page_paywall_status" to "open",
                "iso_yearweek" to yearWeek,
            ),
            article
        )
        // With a URL the page name is the URL, and no page_source is sent even though a source was
        // given.
        assertEquals("https://example.com/news", section.second["page_page_name"])
        assertEquals(null, section.second["page_source"])
    }

    @Test
    fun screenContentViewSendsOnlyNameAndYearWeek() {
        // A plain screen view is expected to send only its name and the year-week.
        koin.get<FirebaseEvents>().sendContentView("settings")

        assertEquals(
            "openScreen" to mapOf("page_page_name" to "settings", "iso_yearweek" to yearWeek),
            loggedEvent()
        )
    }
}
