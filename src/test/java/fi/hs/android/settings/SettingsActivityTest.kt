/*
 * Tests the settings screen's support rows as they are reached from the front screen. openSettings
 * selects the settings item in FrontActivity's options menu, takes the Intent that started, and
 * builds SettingsActivity from it. The rows are read by forcing a layout of the RecyclerView and
 * flattening each row's visible texts into one string. The tests compare these strings and use
 * them to pick a row to tap, then check the Intent the tap started. Signing in and out through
 * SignInClient, and a purchase recorded with PlayStore.setPurchase, change which rows appear.
 */
package fi.hs.android.settings

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.PlayStore
import fi.hs.android.app.NewsApplication
import fi.hs.android.front.FrontActivity
import fi.hs.android.front.R as FrontR
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import signin.SignInClient

/** The settings screen's support links (SettingsSupportSegment), opened from the front screen. */
@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val app = RuntimeEnvironment.getApplication() as NewsApplication
    /**
     * Resolved once per test instance from the global Koin graph; the tests sign in and out
     * through it.
     */
    private val signIn = GlobalContext.get().get<SignInClient>()

    /**
     * Runs the tasks already queued on the main looper, so work posted after a sign-in change has
     * run before the rows are read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens the settings through the front screen's options menu. */
    private fun openSettings(): SettingsActivity {
        val front = Robolectric.buildActivity(FrontActivity::class.java).setup().get()
        // RoboMenu lets onCreateOptionsMenu fill a menu without a real toolbar, so the settings
        // item can then be selected directly.
        val menu = RoboMenu(front).also { front.onCreateOptionsMenu(it) }
        front.onOptionsItemSelected(menu.findItem(FrontR.id.front_settings))
        // The started Intent is only recorded on the shadow. It is read there and used to build
        // the settings activity.
        val intent = shadowOf(front).nextStartedActivity
        return Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The list's rows, each as the texts it shows. */
    private fun SettingsActivity.rows(): List<View> {
        val list = findViewById<RecyclerView>(R.id.settings_list)!!
        // A RecyclerView binds its rows only in a layout pass. Measuring and laying it out at 1080
        // by 5000 px gives each row a view holder. Without this, findViewHolderForAdapterPosition
        // would return null and the !! would throw.
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        list.measure(exactly(1080), exactly(5000))
        list.layout(0, 0, 1080, 5000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun SettingsActivity.shown() = rows().map { shownText(it) }

    private fun shownText(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        // Hidden views give an empty string, and empty child texts are dropped before the join. So
        // a row with a visible title and subtitle reads as "title / subtitle", and a row with only
        // a title reads as the title alone.
        view is ViewGroup -> (0 until view.childCount).map { shownText(view.getChildAt(it)) }.filter { it.isNotEmpty() }.joinToString(" / ")
        else -> ""
    }

    /** Taps the row showing [text]; the Intent it started. */
    private fun SettingsActivity.tap(text: String): Intent {
        // single throws when no row, or more than one row, starts with the text, so a tap always
        // goes to exactly one row.
        rows().single { shownText(it).startsWith(text) }.performClick()
        // The Intent the tap started, taken from the activity's shadow.
        return shadowOf(this).nextStartedActivity
    }

    @Test
    fun theFrontScreenOpensTheSupportLinksAndCustomerServiceOpensTheConfiguredPage() {
        val settings = openSettings()

        // Signed out and with no purchase there are three rows, and the customer service row shows
        // its subtitle.
        assertEquals(listOf("Asetukset", "Tuki", "Asiakaspalvelu / Kysymykset tilauksesta ja palaute"), settings.shown())
        val opened = settings.tap("Asiakaspalvelu")
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://example.com/customer-service", opened.dataString)
    }

    @Test
    fun signingInAddsTheDeleteAccountLinkAndSigningOutRemovesIt() {
        val settings = openSettings()

        signIn.signIn("user-1")
        idle()
        // Signing in adds the delete-account row as the last row.
        assertEquals("Poista käyttäjätili", settings.shown().last())
        assertEquals("https://example.com/delete-account", settings.tap("Poista käyttäjätili").dataString)

        signIn.signOut()
        idle()
        assertEquals(listOf("Asetukset", "Tuki", "Asiakaspalvelu / Kysymykset tilauksesta ja palaute"), settings.shown())
    }

    @Test
    fun aPurchaseAddsTheManagePurchaseLinkToTheStoresSubscriptionPage() {
        // The purchase and the sign-in both come before the screen opens, so the first layout
        // already shows the manage-subscription row and the store-purchase text.
        PlayStore.setPurchase(app, "digi_monthly")
        signIn.signIn("user-1")
        val settings = openSettings()

        assertEquals(
            listOf(
                "Asetukset", "Tuki", "Hallitse tilausta",
                "Asiakaspalvelu / Sovelluksessa ostettua tilausta hallitaan Google Playssa", "Poista käyttäjätili",
            ),
            settings.shown()
        )
        // The store link carries the purchased product id and the app's package as query
        // parameters.
        assertEquals(
            "https://play.google.com/store/account/subscriptions?sku=digi_monthly&package=fi.hs.android",
            settings.tap("Hallitse tilausta").dataString
        )

        // After signing out, the delete-account row is gone. The customer service row is last
        // again and keeps the store-purchase text, because the purchase record is still stored.
        signIn.signOut()
        idle()
        assertEquals("Asiakaspalvelu / Sovelluksessa ostettua tilausta hallitaan Google Playssa", settings.shown().last())
    }
}
