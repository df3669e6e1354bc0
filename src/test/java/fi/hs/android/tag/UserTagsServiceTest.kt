/*
 * Tests UserTagsService, taken from the app's Koin graph, against the stub server's tag state for
 * user-1. Signed out, a toggle shows a long toast and changes nothing. Signed in, a toggle is
 * checked in the service's active state, in the tags a new UserTagsServiceHandler reads from the
 * device, in the server's tags and in the follow-topic analytics events. The last test covers the
 * periodic refresh from the server. It is driven by the main looper's clock, the remote config's
 * refresh interval and its randomized delay, and happens only while an activity is in the
 * foreground.
 */
package fi.hs.android.tag

import android.os.Looper
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.zallavex.spns.client.android.await
import fi.hs.android.app.StubServerRun
import fi.hs.android.common.api.UserTagsService
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.front.FrontActivity
import info.ljungqvist.yaol.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import signin.SignInClient
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class UserTagsServiceTest {
    @get:Rule
    val run = StubServerRun()

    private lateinit var koin: Koin
    private lateinit var service: UserTagsService
    /**
     * A getter, so each read fetches the server's current set; the tests add to it to change the
     * tags on the server side.
     */
    private val serverTags get() = run.server.userState.tagsOf("user-1")

    @Before
    fun setUp() {
        // Accessing the application makes the lazily loaded app start, which sets up the global
        // Koin context read on the next line.
        RuntimeEnvironment.getApplication()
        koin = GlobalContext.get()
        service = koin.get()
    }

    /**
     * With the default zero duration, this runs only the tasks already due; a longer duration also
     * advances the looper's clock by that much.
     */
    private fun idle(duration: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** The tags a new start of the app finds on the device. */
    @OptIn(KoinInternalApi::class)
    private fun deviceTags() = UserTagsServiceHandler(koin.scopeRegistry.rootScope).tags.value.map { it.tagId }.toSet()

    /**
     * Each logged event becomes its category, action and label from its parameters. Only
     * follow-topic events are kept, oldest first.
     */
    private fun followTopicEvents() = koin.get<FirebaseAnalytics>().loggedEvents
        .map { (_, params) -> listOf("event_category", "event_action", "event_label").map { params.getString(it) } }
        .filter { it[0] == "follow-topic" }

    private fun toggleAndWait(tagId: String) {
        val before = service.isActiveObservable(tagId).value
        service.toggle(tagId)
        // The change arrives off the main thread, so each round of await idles the looper until
        // the active state differs from before. Comparing against the earlier state works for both
        // follow and unfollow.
        await { idle(); service.isActiveObservable(tagId).value != before }
    }

    @Test
    fun signedOutFollowingShowsTheLongToastAndChangesNothing() {
        service.toggle("tag-1")
        // Runs the queued work so the toast is shown before it is read.
        idle()

        val toast = ShadowToast.getLatestToast()
        assertEquals(Toast.LENGTH_LONG, toast.duration)
        assertEquals(
            RuntimeEnvironment.getApplication().getString(fi.hs.android.common.databinding.R.string.generic_contentRequiresAuthenticationError_description),
            ShadowToast.getTextOfLatestToast()
        )
        assertFalse(service.isActiveObservable("tag-1").value)
        // Nothing was stored on the device and no follow event was logged.
        assertEquals(emptySet<String>(), deviceTags())
        assertEquals(emptyList<List<String?>>(), followTopicEvents())
    }

    @Test
    fun signedInFollowingAndUnfollowingReachTheDeviceTheServerAndAnalytics() {
        koin.get<SignInClient>().signIn("user-1")

        toggleAndWait("tag-1")
        assertEquals(setOf("tag-1"), deviceTags())
        assertEquals(setOf("tag-1"), serverTags)

        toggleAndWait("tag-1")
        assertEquals(emptySet<String>(), deviceTags())
        assertEquals(emptySet<String>(), serverTags)
        // Following and unfollowing each log one event, in that order, labelled with the tag id.
        assertEquals(listOf(listOf("follow-topic", "follow", "tag-1"), listOf("follow-topic", "unfollow", "tag-1")), followTopicEvents())
        assertEquals(null, ShadowToast.getLatestToast())
    }

    @Test
    fun tagsAddedOnTheServerAppearInTheForegroundOncePerCacheTime() {
        val personalData = koin.get<Observable<RemoteConfig>>().value.personalData
        // Both values are the project's Duration and are turned into java.time Durations through
        // their millis, so they can be passed to idleFor.
        val randomizedDelay = Duration.ofMillis(personalData.randomizedDelayRange.value.millis)
        val cacheTime = Duration.ofMillis(personalData.refreshInterval.value.millis)
        koin.get<SignInClient>().signIn("user-1")
        serverTags.add("tag-1")
        fun shown(tagId: String) = service.isActiveObservable(tagId).value
        // Idles, then sleeps 300 ms of real time, then idles again. This gives work running off
        // the main thread time to post its results, and the second idle runs them.
        fun idleAndSettle(duration: Duration) { idle(duration); Thread.sleep(300); idle() }

        // in the background nothing is refreshed
        idleAndSettle(cacheTime.multipliedBy(2))
        // No activity has started yet, so twice the cache time passes with no refresh.
        assertFalse(shown("tag-1"))

        // in the foreground the first refresh comes within the randomized delay
        val front = Robolectric.buildActivity(FrontActivity::class.java).setup()
        // Going past the randomized delay makes the first refresh due; await then keeps idling
        // until the fetched tag shows.
        idle(randomizedDelay)
        await { idle(); shown("tag-1") }

        // the next one not before the cache time has passed
        serverTags.add("tag-2")
        // Starting from the first refresh, the clock has now moved about one cache time. With the
        // 900 s and 60 s in the default config, that is 60 s plus 840 s. This is not enough for
        // the second refresh, so tag-2 must not show yet.
        idleAndSettle(cacheTime.minus(randomizedDelay))
        assertFalse(shown("tag-2"))
        // Two more randomized delays, for example 120 s, take the clock past the cache time plus
        // any delay, so the second refresh becomes due.
        idle(randomizedDelay.multipliedBy(2))
        await { idle(); shown("tag-2") }

        // and none once the app has left the foreground
        front.pause().stop()
        // After pause and stop the activity has left the foreground, so a tag added now must not
        // reach the device.
        serverTags.add("tag-3")
        idleAndSettle(cacheTime.multipliedBy(2))
        assertFalse(shown("tag-3"))
        // The device keeps the tags from the two foreground refreshes.
        assertEquals(setOf("tag-1", "tag-2"), deviceTags())
    }
}
