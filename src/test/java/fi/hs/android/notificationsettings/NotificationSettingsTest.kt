/*
 * Drives the notification settings screen under Robolectric with the stub server from the
 * StubServerRun rule. It builds SettingsActivity, takes its notification fragment and taps a topic
 * row twice. Each tap is checked against the tags the stub server holds for the one registered
 * device, the push SDK's own tag set, the fragment's checked state and the onboarding timestamp in
 * Settings.
 */
package fi.hs.android.notificationsettings

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.zallavex.spns.client.android.SPNS
import com.zallavex.spns.client.android.await
import fi.hs.android.app.StubServerRun
import fi.hs.android.common.api.settings.Settings
import fi.hs.android.settings.SettingsActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

/** The settings screen's notification topics, on the push SDK's tags and the stub server. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class NotificationSettingsTest {
    @get:Rule
    val run = StubServerRun()

    /**
     * Builds and sets up a new SettingsActivity on each call, so a second call shows what a newly
     * opened screen reads from the current state.
     */
    private fun fragment(): NotificationSettingsFragment =
        Robolectric.buildActivity(SettingsActivity::class.java).setup().get().supportFragmentManager
            .findFragmentById(R.id.settings_notifications) as NotificationSettingsFragment

    /**
     * The topic rows, in the order they sit in the fragment's item container.
     */
    private fun NotificationSettingsFragment.rows(): List<View> =
        binding!!.itemContainer.let { container -> (0 until container.childCount).map { container.getChildAt(it) } }

    private fun View.title() = findViewById<TextView>(R.id.notification_item_title)!!.text.toString()

    /** The tags the stub server holds for the app's device. */
    private fun serverTags() = run.server.spns.devices.values.singleOrNull()?.tags

    @Test
    fun tappingATopicTurnsItsTagOnAtThePushServerAndTappingAgainOff() {
        val spns = SPNS.getInstance(RuntimeEnvironment.getApplication())
        val settings = GlobalContext.get().get<Settings>()
        val fragment = fragment()
        val rows = fragment.rows()
        assertEquals(listOf("Tärkeimmät uutiset", "Urheilu"), rows.map { it.title() })
        assertNull(settings.notificationsOnboardingTimestamp)

        rows[0].performClick()
        // The tag reaches the server off the test thread, so the test waits for the server's set
        // before it checks the SDK's local tags.
        await { serverTags() == setOf("breaking_news") }
        assertEquals(setOf("breaking_news"), spns.tags)
        // The first tap sets the onboarding timestamp; it is kept to check that the second tap
        // leaves it as it was.
        val firstTap = settings.notificationsOnboardingTimestamp
        assertNotNull(firstTap)
        // a screen opened now shows the topic on
        assertTrue(fragment().items[0].isChecked.value)

        // Advances the main looper's clock by five seconds and runs the tasks due in that time
        // before the second tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        rows[0].performClick()
        await { serverTags() == emptySet<String>() }
        assertEquals(emptySet<String>(), spns.tags)
        assertFalse(fragment.items[0].isChecked.value)
        // Turning the topic off keeps the timestamp from the first tap.
        assertEquals(firstTap, settings.notificationsOnboardingTimestamp)
    }
}
