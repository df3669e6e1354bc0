/*
 * Checks how the app's Moshi maps teaser and link JSON onto TeaserModel and LinkModel, and what
 * their derived properties then return. Each test parses inline JSON and asserts ids, style types,
 * targets, timestamps, paywall flags and formatted dates. setUp switches the default time zone to
 * UTC so formatted dates don't depend on the machine. tearDown puts back the zone captured when
 * the instance was made.
 */
package fi.hs.android.database.boa

import com.squareup.moshi.Moshi
import fi.hs.android.common.api.model.StyleType
import fi.hs.android.common.api.model.Target
import fi.hs.android.common.api.model.Vignette
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class ArticleJsonTest {

    /**
     * The application context is what formattedDate and getFormattedDate take here.
     */
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var moshi: Moshi
    /**
     * Captured at construction, before setUp changes it, so that tearDown can restore it.
     */
    private val defaultZone = TimeZone.getDefault()

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        // Moshi comes from Koin's global context, which must already be started when setUp runs,
        // so the adapters under test are the app's configured ones.
        moshi = GlobalContext.get().get()
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(defaultZone)
    }

    /**
     * The non-null assertion makes a JSON null literal fail the test instead of yielding a null
     * teaser.
     */
    private fun teaser(json: String) = moshi.adapter(TeaserModel::class.java).fromJson(json)!!

    @Test
    fun teaserWithAssetIdAndTheme() {
        val teaser = teaser(
            """{"assetId": 2000123, "displayDate": 1612361100, "mainHeader": "Title", "hasVideo": false,
               "theme": "k", "externalUrl": "https://example.com/elsewhere", "paidType": "paid",
               "vignette": {"title": "Analysis", "type": "L"}, "picture": {"url": "https://example.com/p.jpg"},
               "links": [{"assetId": 7, "displayDate": 0, "mainHeader": "Related", "hasVideo": true,
                          "theme": "highlight", "showPaywall": false, "negative": true}]}"""
        )

        // The numeric assetId becomes the string id, and the target uses that same id.
        assertEquals("2000123", teaser.id)
        assertEquals(StyleType.ARTICLE_TEASER_K, teaser.styleType)
        assertFalse(teaser.highlight)
        // When both assetId and externalUrl are present, the target is the article id, not the
        // URL.
        assertEquals(Target.ArticleId("2000123"), teaser.target)
        assertEquals(1612361100L, teaser.date)
        // date stays in seconds while absoluteTime is in milliseconds: 1612361100 × 1000 =
        // 1612361100000.
        assertEquals(1612361100_000L, teaser.absoluteTime.millis)
        assertEquals("3.2.2021 14:05", teaser.formattedDate(context))
        assertEquals(Vignette.Type.L, teaser.vignette?.type)
        assertEquals("https://example.com/p.jpg", teaser.picture?.url)
        // paidType "paid" turns on both the paywall and the diamond, and leaves the soft paywall
        // off.
        assertTrue(teaser.showPaywall)
        assertTrue(teaser.showDiamond)
        assertFalse(teaser.softPaywall)
        assertEquals(true, teaser.infoRowEnabled)

        val link = teaser.links.single()
        assertEquals(StyleType.ARTICLE_TEASER_HIGHLIGHT, link.styleType)
        assertTrue(link.highlight)
        assertFalse(link.showPaywall)
        assertTrue(link.negative)
        // A displayDate of 0 formats to an empty string instead of a date.
        assertEquals("", link.formattedDate(context))
    }

    @Test
    fun teaserWithOnlyExternalUrlLeadsToUrl() {
        val teaser = teaser(
            """{"displayDate": 1, "mainHeader": "Out", "hasVideo": false, "theme": "unknown-style",
               "externalUrl": "https://example.com/page"}"""
        )

        // Without an assetId, the id is empty and the target falls back to the external URL.
        assertEquals("", teaser.id)
        assertEquals(Target.Url("https://example.com/page"), teaser.target)
        // A theme string that matches no style falls back to ARTICLE_TEASER_M.
        assertEquals(StyleType.ARTICLE_TEASER_M, teaser.styleType)
        // With no paidType at all, the teaser gets a soft paywall.
        assertTrue(teaser.softPaywall)
    }

    @Test
    fun linkWithoutShowPaywallShowsPaywall() {
        val adapter = moshi.adapter(LinkModel::class.java)
        val link = adapter.fromJson(
            """{"id": "42", "date": 0, "mainHeader": "Link", "paidType": "paid-no-indicator"}"""
        )!!

        // A link without a showPaywall field shows the paywall by default, and "paid-no-indicator"
        // keeps the diamond off.
        assertTrue(link.showPaywall)
        assertFalse(link.showDiamond)
        assertEquals("", link.getFormattedDate(context))
        // An explicit false in the JSON overrides that default.
        assertFalse(adapter.fromJson("""{"id": "1", "date": 1, "mainHeader": "L", "showPaywall": false}""")!!.showPaywall)
    }
}
