/*
 * Drives the issues lane on FrontActivity against a StubServer whose Editions feed holds two
 * editions, one with product "digi" and one with "extra". setUp fills and starts the server and
 * points Editions.SERVER_PROPERTY at it; tearDown sets the property back to the value read at
 * construction and stops the server. launch opens the activity, waits for the two rows, lays the
 * feed out so their view holders exist, and returns their IssueBinding objects. Tests click those
 * rows, then check the shown texts, the IssueLayoutData observables, the analytics events and how
 * often the server served content.
 */
package fi.hs.android.issues

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.databinding.Observable
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zallavex.spns.client.android.await
import fi.hs.android.common.api.issue.EditionLayoutData
import fi.hs.android.common.api.issue.IssueLayoutData
import fi.hs.android.common.api.model.EditionByPath
import fi.hs.android.common.api.model.EditionPath
import fi.hs.android.front.FrontActivity
import fi.hs.android.front.R as FrontR
import fi.hs.android.issues.databinding.IssueBinding
import fi.hs.android.recyclerviewsegment.SegmentAdapter
import fi.richie.editions.Editions
import java.time.Duration
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import signin.SignInClient
import stubserver.EditionsRoutes
import stubserver.StubServer

/** The front screen's issues lane: the Editions feed's facsimiles from the stub server, through the Editions stand-in. */
@RunWith(RobolectricTestRunner::class)
class IssuesLaneTest {
    private val server = StubServer()
    private val koin = GlobalContext.get()
    /**
     * Shared through Koin, hence cleared in setUp.
     */
    private val events = koin.get<FirebaseAnalytics>().loggedEvents
    /**
     * Random ids per instance; the edition_opened events carry them as labels, which tells the two
     * editions apart.
     */
    private val digi = UUID.randomUUID()
    private val extra = UUID.randomUUID()
    /**
     * Read when the instance is made, before setUp overrides the property.
     */
    private val editionsServer = System.getProperty(Editions.SERVER_PROPERTY)
    private lateinit var feed: RecyclerView

    @Before
    fun setUp() {
        // four of the stand-in's 8 KB download parts each
        server.editions.editions += EditionsRoutes.Edition(digi, "HS 15.12.", "digi", ByteArray(4 * 8192))
        // The second edition differs in product, which the no-access test relies on to get the
        // not-included toast instead of the paywall.
        server.editions.editions += EditionsRoutes.Edition(extra, "HS Extra", "extra", ByteArray(4 * 8192))
        server.start()
        // Set before any activity is built, so the lane's Editions requests go to this server.
        System.setProperty(Editions.SERVER_PROPERTY, server.url + EditionsRoutes.PATH)
        events.clear()
    }

    @After
    fun tearDown() {
        System.setProperty(Editions.SERVER_PROPERTY, editionsServer)
        server.stop()
    }

    /**
     * Each step gives 20 ms of main-looper time, short so that waits poll often.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * Every check runs the looper first, so results posted from background downloads are delivered
     * before the condition is read.
     */
    private fun waitFor(condition: () -> Boolean) = await { idle(); condition() }

    /** Opens the front screen and returns the bindings of the issues lane's two rows. */
    private fun launch(): List<IssueBinding> {
        val activity = Robolectric.buildActivity(FrontActivity::class.java).setup().get()
        feed = activity.findViewById<RecyclerView>(FrontR.id.front_feed)!!
        // Exactly two rows, one per edition in the feed.
        waitFor { feed.adapter!!.itemCount == 2 }
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // Measuring and laying out at 1080x2000 px makes the RecyclerView bind both rows, so
        // findViewHolderForAdapterPosition returns them instead of null.
        feed.measure(exactly(1080), exactly(2000))
        feed.layout(0, 0, 1080, 2000)
        // Both rows are cast to SegmentAdapter.ViewHolder with an IssueBinding, so any other row
        // type would fail here.
        return (0..1).map { (feed.findViewHolderForAdapterPosition(it) as SegmentAdapter.ViewHolder).binding as IssueBinding }
    }

    /**
     * The row's layout data, for observables such as clickText that the binding's texts don't
     * expose directly.
     */
    private fun data(row: Int) = (feed.adapter as SegmentAdapter).dataAt(row) as IssueLayoutData

    /**
     * Returns action and label pairs of eventInfo events in one category, in the order they were
     * logged.
     */
    private fun eventInfo(category: String) = events.filter { it.first == "eventInfo" }.map { it.second }
        .filter { it.getString("event_category") == category }.map { it.getString("event_action") to it.getString("event_label") }

    /**
     * Labels of the facsimile edition_opened events, which the tests compare with the edition ids.
     */
    private fun opened() = eventInfo("facsimile").filter { it.first == "edition_opened" }.map { it.second }

    /**
     * Returns the status title, status and action texts, then "dimmed" while the cover overlay is
     * visible or "cover" once it is hidden.
     */
    private fun IssueBinding.shows() = listOf(statusTitle, status, action).map { it.text.toString() } +
        (if (coverOverlay.visibility == View.VISIBLE) "dimmed" else "cover")

    @Test
    fun aClickDownloadsAndOpensAFacsimileWhichALongClickDeletes() {
        // A premium sign-in lets the download start; the no-access test below runs signed out.
        koin.get<SignInClient>().signIn("reader", premium = true)
        val rows = launch()
        assertEquals(listOf("HS 15.12.", "HS Extra"), rows.map { it.issueTitle.text.toString() })
        assertEquals(listOf("Ei ladattu", "0%", "Lataa", "dimmed"), rows[0].shows())
        assertEquals(listOf("Ei ladattu", "0%", "Lataa", "dimmed"), rows[1].shows())

        val progress = mutableListOf<String>()
        // Records every statusText change during the download. With 4 parts of 8192 bytes,
        // progress steps through 25, 50, 75 and 100 percent.
        data(0).statusText.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) { progress += data(0).statusText.get()!! }
        })
        rows[0].root.performClick()
        // The wait ends once the edition has been opened after its download.
        waitFor { opened().isNotEmpty() }
        assertEquals(listOf("25%", "50%", "75%", "100%"), progress)
        assertEquals(listOf(digi.toString()), opened())
        assertEquals(listOf("Ladattu", "100%", "Avaa", "cover"), rows[0].shows())

        // On the device already: opened again without a download
        rows[0].root.performClick()
        idle()
        assertEquals(listOf(digi.toString(), digi.toString()), opened())
        // The server counts content requests. It is still at 1, so the second open needed no
        // download.
        assertEquals(1, server.editions.contentServed.get())

        // performLongClick returns true only when a listener handled the long click.
        assertTrue(rows[0].root.performLongClick())
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Poistetaanko HS 15.12. laitteelta?", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Confirming the dialog deletes the download, and after the looper runs the row is back to
        // its not-loaded look.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(listOf("Ei ladattu", "0%", "Lataa", "dimmed"), rows[0].shows())

        // Deleted: the next click downloads it again
        rows[0].root.performClick()
        waitFor { opened().size == 3 }
        // A second content request shows nothing was kept after the delete.
        assertEquals(2, server.editions.contentServed.get())
    }

    @Test
    fun aClickWhileLoadingCancelsTheDownloadAndDeletesIt() {
        koin.get<SignInClient>().signIn("reader", premium = true)
        val rows = launch()

        // The first click starts the download and turns the action into "Peruuta". A second click
        // while it runs cancels, and the action turns back to "Lataa" at once.
        rows[1].root.performClick()
        assertEquals("Peruuta", data(1).clickText.get())
        rows[1].root.performClick()
        assertEquals("Lataa", data(1).clickText.get())
        // The server still serves the content once, so the cancel has to win against a transfer
        // already under way.
        waitFor { server.editions.contentServed.get() == 1 }
        // Real sleeps between looper runs give the background transfer time to end and post its
        // results, so the checks below see the settled state.
        repeat(10) { Thread.sleep(10); idle() }
        assertEquals(listOf("Ei ladattu", "0%", "Lataa", "dimmed"), rows[1].shows())
        // No open event: the cancelled download was never opened.
        assertEquals(emptyList<String>(), opened())

        // Nothing was kept: the next click downloads it again, and opens it
        rows[1].root.performClick()
        waitFor { opened().isNotEmpty() }
        assertEquals(listOf(extra.toString()), opened())
        // Two content requests in total: the cancelled one and this fresh one.
        assertEquals(2, server.editions.contentServed.get())
    }

    @Test
    fun withoutAccessTheFacsimileAndTheEditionShowThePaywallOrSayTheProductIsNotIncluded() {
        // There is no sign-in here, so the reader has no access.
        val rows = launch()

        rows[0].root.performClick()
        val paywall = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Lue lehti digitilauksella.", paywall.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(listOf("facsimile" to "digi"), eventInfo("paywall"))
        // The paywall comes with a toast saying the download could not start.
        assertTrue(ShadowToast.showedToast("Latausta ei voitu aloittaa"))

        // The extra edition gets only the not-included toast: the paywall event count stays at
        // one.
        rows[1].root.performClick()
        assertTrue(ShadowToast.showedToast("Tämä lehti ei sisälly digitilaukseesi"))
        assertEquals(1, eventInfo("paywall").size)
        assertEquals(listOf("Ei ladattu", "0%", "Lataa", "dimmed"), rows[0].shows())
        // No content was served for either refused click.
        assertEquals(0, server.editions.contentServed.get())

        // An anonymous EditionByPath with a fixed path, for which the factory builds an
        // EditionLayoutData.
        val edition = object : EditionByPath() {
            override fun getPath() = EditionPath("edition", "2026-12-16")
        }
        val data = koin.get<IssueLayoutData.Factory>().create(edition, false, null)
        assertTrue(data is EditionLayoutData)
        // Clicking that data, with the first row as the view, shows a new paywall dialog and logs
        // it under the "edition" action with label "digi".
        data.onClick(rows[0].root)
        assertEquals(listOf("facsimile" to "digi", "edition" to "digi"), eventInfo("paywall"))
        assertTrue(ShadowDialog.getLatestDialog() !== paywall)
    }
}
