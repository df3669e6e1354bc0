/*
 * One Robolectric test that starts the app lazily with the stub server running. It checks that the
 * package's launcher intent opens FrontActivity and logs exactly one openScreen event for the
 * front. The StubServerRun rule provides the server, and await polls it until the push SDK has
 * fetched its configuration.
 */
package fi.hs.android.app

import android.app.Activity
import com.google.firebase.analytics.FirebaseAnalytics
import com.zallavex.spns.client.android.await
import fi.hs.android.front.FrontActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.experimental.LazyApplication

@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartTest {
    @get:Rule
    val run = StubServerRun()

    @Test
    fun theLauncherOpensTheFrontScreenOfTheAppWithItsKoinAndPushSdk() {
        // Getting the application here creates it, so its Koin graph and push SDK start now.
        val app = RuntimeEnvironment.getApplication() as NewsApplication
        assertNotNull(app.inAppPurchaseManager)
        // Cleared after startup, so only events from the launch are counted.
        val events = GlobalContext.get().get<FirebaseAnalytics>().loggedEvents.apply { clear() }
        // the push SDK got its configuration from the stub server
        await { run.server.spns.log.any { "configuration.json 200" in it } }

        // The activity class is resolved from the launcher intent, so the test follows the
        // manifest rather than naming the activity.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        // setup() drives the activity through create, start and resume.
        val activity = Robolectric.buildActivity(type, launcher).setup().get()

        assertTrue(activity is FrontActivity)
        // Exactly one event, an openScreen whose page name is front.
        assertEquals(listOf("openScreen" to "front"), events.map { (name, params) -> name to params.getString("page_page_name") })
    }
}
