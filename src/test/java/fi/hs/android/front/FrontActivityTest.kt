/*
 * Exercises FrontActivity's top-bar widget and subscribe flow under Robolectric. The app's Koin
 * graph supplies the analytics, sign-in client and remote config. Each test changes state either
 * before launch (remote config, PlayStore purchases) or after it (sign-ins). It then runs the main
 * looper so posted work lands, and reads the action bar's custom view, the logged analytics events
 * and the in-app purchase manager. The event list is shared through Koin, so it is cleared before
 * each test, and again after launch wherever only a click's events matter.
 */
package fi.hs.android.front

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.android.billingclient.api.PlayStore
import com.google.firebase.analytics.FirebaseAnalytics
import fi.hs.android.app.NewsApplication
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.inapppurchase.ui.InAppPurchaseFeedbackActivity
import fi.hs.android.inapppurchase.ui.R
import fi.hs.android.remoteconfig.Parser
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.immutableObservable
import java.time.Duration
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import signin.SignInClient

@RunWith(RobolectricTestRunner::class)
class FrontActivityTest {
    /**
     * The cast to NewsApplication gives access to inAppPurchaseManager.
     */
    private val app = RuntimeEnvironment.getApplication() as NewsApplication
    private val koin = GlobalContext.get()
    /**
     * A list of name and parameter pairs; eventInfo reads the parameters with getString.
     */
    private val events = koin.get<FirebaseAnalytics>().loggedEvents

    @Before
    fun clearEvents() = events.clear()

    /**
     * Advances the paused main looper by the given time (50 ms by default), running everything
     * posted within it.
     */
    private fun idle(duration: Duration = Duration.ofMillis(50)) = shadowOf(Looper.getMainLooper()).idleFor(duration)

    /** The app's remote configuration with the front page's top-bar widgets replaced. */
    private fun frontTopBarWidgets(vararg widgets: String) {
        // Starting from the bundled defaults means only topBarWidgets differs from the app's
        // normal config.
        val values = JSONObject(app.assets.open("remote_config_defaults.json").reader().use { it.readText() })
        values.getJSONObject("pages").getJSONObject("front").put("topBarWidgets", JSONArray(widgets))
        val remoteConfig = Parser(values).remoteConfig()
        // override = true replaces the existing RemoteConfig binding. The test calls this before
        // launch, so the activity gets the patched config.
        loadKoinModules(module(override = true) { single<Observable<RemoteConfig>> { immutableObservable(remoteConfig) } })
    }

    /**
     * After setup brings the activity to resumed, 50 ms of looper time lets its posted work run
     * before the caller inspects it.
     */
    private fun launch(): FrontActivity = Robolectric.buildActivity(FrontActivity::class.java).setup().get().also { idle() }

    /** The top-centre widget's shown parts: texts, and the logos by their descriptions. */
    private fun FrontActivity.widgetShows(): List<String> {
        // The custom view's children are the candidate widgets; hidden ones are filtered out next.
        val widget = supportActionBar!!.customView as ViewGroup
        // Any visible child that is not an ImageView is cast to TextView, so any other view type
        // would make this throw.
        return (0 until widget.childCount).map { widget.getChildAt(it) }.filter { it.visibility == View.VISIBLE }
            .map { if (it is ImageView) "logo ${it.contentDescription}" else (it as TextView).text.toString() }
    }

    /**
     * Keeps only eventInfo events and reduces each to category, action and label. A missing key
     * gives null, as in the expected subscription start.
     */
    private fun eventInfo() = events.filter { it.first == "eventInfo" }
        .map { (_, params) -> listOf("event_category", "event_action", "event_label").map { params.getString(it) } }

    @Test
    fun theVisioLogoComesFirstOfTheListedWidgets() {
        // SUBSCRIPTION_BUTTON is listed first, yet only the Visio logo shows, so list order alone
        // doesn't decide which widget is shown.
        frontTopBarWidgets("SUBSCRIPTION_BUTTON", "PREMIUM", "VISIO")

        assertEquals(listOf("logo Visio"), launch().widgetShows())
    }

    @Test
    fun theSubscribeButtonShowsToUsersWithoutSubscriptionAndTheTitleToSubscribers() {
        val signIn = koin.get<SignInClient>()
        val front = launch()
        // Signed out, the subscribe button's text shows.
        assertEquals(listOf("Tilaa"), front.widgetShows())

        // Signing in with mini set swaps the button for the title once the looper has run.
        signIn.signIn("user-1", mini = true)
        idle()
        assertEquals(listOf("Etusivu"), front.widgetShows())

        // Signing the same user in again without flags brings the button back, so the widget
        // follows every sign-in change, not just the first.
        signIn.signIn("user-1")
        idle()
        assertEquals(listOf("Tilaa"), front.widgetShows())

        signIn.signIn("user-1", premium = true)
        idle()
        assertEquals(listOf("Etusivu"), front.widgetShows())
    }

    @Test
    fun tappingSubscribeRunsAnUnpaidPurchaseThroughTheStore() {
        val front = launch()
        // Clearing after launch leaves only the click's events for the assertion.
        events.clear()

        (front.supportActionBar!!.customView as ViewGroup).getChildAt(1).performClick()
        // Child 1 of the widget is the subscribe button. Its purchase flow finishes during this
        // idle: with no purchase prepared, the store answers with a user cancel, logged as the
        // third event.
        idle()

        assertEquals(
            listOf(
                listOf("ui_action", "click", "Tilaa HS"),
                listOf("subscription", "subscription start", null),
                listOf("subscription", "subscription failed", "user cancelled"),
            ),
            eventInfo()
        )
        // The cancelled purchase leaves no active token.
        assertNull(app.inAppPurchaseManager!!.currentlyActivePurchaseToken)
    }

    @Test
    fun aPurchaseTheStoreCompletesIsRecordedAndItsFeedbackShown() {
        // Prepared before launch, so the next purchase the store sees completes.
        PlayStore.completeNextPurchase(app)
        val front = launch()
        events.clear()

        (front.supportActionBar!!.customView as ViewGroup).getChildAt(1).performClick()
        idle()

        assertEquals("digi_monthly", app.inAppPurchaseManager!!.currentlyActivePurchaseProductId)
        assertEquals(listOf("subscription", "subscription start", null), eventInfo().last())
        // The completed purchase starts the feedback activity, and its intent carries the same
        // token the manager holds.
        val feedback = shadowOf(front).nextStartedActivity
        assertEquals(app.inAppPurchaseManager!!.currentlyActivePurchaseToken, feedback.getStringExtra(InAppPurchaseFeedbackActivity.PURCHASE_TOKEN))
        // Building the captured intent by hand checks that the feedback screen accepts it and
        // shows its title.
        val shown = Robolectric.buildActivity(InAppPurchaseFeedbackActivity::class.java, feedback).setup().get()
        assertEquals("Tilauksesi on nyt voimassa", shown.requireViewById<TextView>(R.id.iap_feedback_title).text.toString())
    }

    @Test
    fun aSubscriptionBoughtBeforeIsActiveAndNotSoldAgain() {
        // setPurchase records an existing purchase and returns its token, and the manager reports
        // it before any activity exists.
        val token = PlayStore.setPurchase(app, "digi_monthly")
        assertEquals(token, app.inAppPurchaseManager!!.currentlyActivePurchaseToken)
        assertEquals("digi_monthly", app.inAppPurchaseManager!!.currentlyActivePurchaseProductId)
        val front = launch()
        events.clear()

        (front.supportActionBar!!.customView as ViewGroup).getChildAt(1).performClick()
        idle()

        // The click finds the existing purchase and logs "subscription already exist" instead of
        // starting a new one.
        assertEquals(listOf("subscription", "subscription already exist", null), eventInfo().last())
    }

    @Test
    fun theConsentClientIsDisposedAtTheSplashTimeout() {
        // Launch alone starts the consent client.
        val consentClient = launch().consentClient!!
        assertTrue(consentClient.isStarted)

        // Launch already idled 50 ms, so 2950 ms have passed here and the client is still alive.
        // The next 100 ms reaches 3050 ms, so disposal happens somewhere between the two.
        idle(Duration.ofMillis(2900))
        assertFalse(consentClient.isDisposed)
        idle(Duration.ofMillis(100))
        assertTrue(consentClient.isDisposed)
    }
}
