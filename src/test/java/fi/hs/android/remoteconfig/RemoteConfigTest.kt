/*
 * Checks remote config parsing in two ways. It reads the app's Koin graph, where the
 * Observable<RemoteConfig> holds the defaults shipped with the app. It also calls Parser directly
 * on hand-built JSONObjects. Parser and its readers fall back instead of throwing: a missing key
 * gives an empty list or false, and a value that isn't a usable list gives an empty list. An audio
 * source that doesn't fit its type becomes Unknown, and the other sources still parse.
 */
package fi.hs.android.remoteconfig

import com.sanoma.android.time.Duration
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.api.config.RemoteConfig.Page.TopBarWidget
import fi.hs.android.remoteconfig.model.DeepLink
import fi.hs.android.remoteconfig.model.EditionLink
import fi.hs.android.remoteconfig.model.PageLink
import fi.hs.android.remoteconfig.model.SavedArticles
import fi.hs.android.remoteconfig.model.audio
import fi.hs.android.remoteconfig.model.digiSubscriptionProductTags
import fi.hs.android.remoteconfig.model.editionTypes
import info.ljungqvist.yaol.Observable
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {

    @Test
    fun appKoinBuildsRemoteConfigFromShippedDefaults() {
        val koin = GlobalContext.get()
        // The Observable is read once, so all the assertions check that one snapshot.
        val config = koin.get<Observable<RemoteConfig>>().value

        // The sources keep their configured order, and an Unknown entry stays in its own place in
        // the list.
        assertEquals(
            listOf(
                DeepLink("Podcasts", "app://audio/podcasts"),
                PageLink("News", "news"),
                SavedArticles("Saved"),
                EditionLink("Paper", "facsimile"),
                RemoteConfig.Audio.Source.Unknown,
            ),
            config.audio.sources
        )
        assertEquals(true, config.audio.enabled)
        assertEquals(listOf("digi", "digi_plus"), config.digiSubscriptionProductTags)
        assertEquals(listOf("facsimile", "edition"), config.editionTypes)
        assertEquals(listOf(TopBarWidget.SUBSCRIPTION_BUTTON), config.pages.front.topBarWidgets)
        assertEquals("digi_monthly", config.iapProductIdDigiMonthly.productId)
        assertEquals(listOf("sport", "culture", "economy"), config.allowedCdpSegments)
        assertEquals("https://example.com/customer-service", config.settingUrls.customService)
        // These are the project's Duration type, not java.time's, so both sides are built with its
        // ofSeconds.
        assertEquals(Duration.ofSeconds(900), config.personalData.refreshInterval.value)
        assertEquals(Duration.ofSeconds(60), config.personalData.randomizedDelayRange.value)
    }

    @Test
    fun missingKeysGiveEmptyListsAndFalse() {
        val parser = Parser(JSONObject("{}"))

        assertEquals(emptyList<String>(), parser.digiSubscriptionProductTags())
        assertEquals(emptyList<String>(), parser.editionTypes())
        assertEquals(emptyList<RemoteConfig.Audio.Source>(), parser.audio().sources)
        assertFalse(parser.audio().enabled)
    }

    @Test
    fun audioSourcesThatDontMatchTheirDataBecomeUnknownAndTheRestStillParse() {
        // The sources are put as one JSON string under the key, not as a JSONArray, so Parser has
        // to parse that text itself.
        val parser = Parser(JSONObject().put(Key.AUDIO_SOURCES.key,
            """[{"type": "deeplink", "title": "No link"},
                {"title": "No type"},
                "not an object",
                {"type": "savedArticles", "title": "Saved"}]"""))

        // Each of the first three entries fails in a different way: a deeplink without its link,
        // an entry with no type, and a value that isn't an object. Each becomes Unknown in its own
        // position, and the fourth entry still parses.
        assertEquals(
            listOf(
                RemoteConfig.Audio.Source.Unknown,
                RemoteConfig.Audio.Source.Unknown,
                RemoteConfig.Audio.Source.Unknown,
                SavedArticles("Saved"),
            ),
            parser.audio().sources
        )
    }

    @Test
    fun valueThatIsNotJsonOrNotAListGivesEmptyList() {
        // First a string that isn't valid JSON, then an object where a list is expected; both give
        // an empty list.
        assertEquals(emptyList<String>(), Parser(JSONObject().put(Key.EDITION_TYPES.key, "[oops")).editionTypes())
        assertEquals(emptyList<String>(), Parser(JSONObject().put(Key.EDITION_TYPES.key, JSONObject())).editionTypes())
    }
}
