/*
 * Robolectric tests of the inbox: downloading from the server, unpacking item zips into the app's
 * files directory, reporting events back, pruning expired items, the periodic inbox work and the
 * message popup. Each test registers a device through the SpnsStub rule, puts items into that
 * device's server inbox, and checks what the engine saves, reports and sends back. Listener
 * results pass through a static list because the engine is given the listener's class, not an
 * instance.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zallavex.spns.client.android.inbox.R
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.SpnsRoutes

@RunWith(RobolectricTestRunner::class)
class SPNSInboxTest {
    @get:Rule
    val stub = SpnsStub()

    private val context get() = stub.context

    private val inboxPreferences get() = SPNSInboxPreferences.getInstance(context)

    /** Records what the engine hands its listener; set as the app's inbox listener class. */
    class RecordingListener : SPNSInboxManagerListener {
        override fun onInboxItemsUpdated(
            context: Context, newInboxItems: MutableList<SPNSInboxItem>, inboxItemsToSave: MutableList<SPNSInboxItem>
        ) {
            // Keeps only request ids: the new items first, then the items to save.
            updates += newInboxItems.map { it.requestId } to inboxItemsToSave.map { it.requestId }
        }

        // Any error the engine reports surfaces as an AssertionError thrown from the callback.
        override fun onError(context: Context, throwable: Throwable) = throw AssertionError(throwable)

        companion object {
            // Shared by every instance and every test, so tests clear it before setting the
            // listener.
            val updates = mutableListOf<Pair<List<Long>, List<Long>>>()
        }
    }

    private fun serverItem(id: Long, retain: Boolean, vararg fields: Pair<String, Any>): Map<String, Any?> {
        // Expiry is one hour (3,600,000 ms) ahead, in the default time zone with no zone suffix,
        // so items are unexpired when downloaded.
        val inAnHour = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(Date(System.currentTimeMillis() + 3_600_000))
        // Entries in fields come last, so they add to the defaults or override them.
        return mapOf("id" to id, "retain" to retain, "expiry" to inAnHour, "title" to "Item $id", "text" to "Text") + fields
    }

    /**
     * The bytes are read only after use has closed the ZipOutputStream, which completes the
     * archive. putNextEntry and close each end the entry left open.
     */
    private fun zip(vararg entries: Pair<String, String>): ByteArray = ByteArrayOutputStream().also { bytes ->
        ZipOutputStream(bytes).use { zip ->
            entries.forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()) }
        }
    }.toByteArray()

    /**
     * Each delivery is a map, e.g. request 11 with event RECEIVED becomes 11L to "RECEIVED",
     * whatever numeric type the request arrives as.
     */
    private fun SpnsRoutes.Device.events(): List<Pair<Long, Any?>> =
        deliveries.map { it as Map<*, *> }.map { (it["request"] as Number).toLong() to it["event"] }

    /**
     * Counts logged requests whose path contains /inbox/.
     */
    private fun inboxRequests() = stub.spns.log.count { it.contains("/inbox/") }

    /** Waits for the engine's main-thread callback. */
    private fun awaitUpdates(count: Int) = await {
        // Runs what the engine posted to the main looper, where the listener is called.
        shadowOf(Looper.getMainLooper()).idle()
        RecordingListener.updates.size >= count
    }

    @Test
    fun downloadInboxSavesRetainedItemsWithTheirHtmlReportsThemReceivedAndPrunesExpiredUnreadOnes() {
        val (spns, device) = stub.registered()
        // Item 11's zip holds a page and a file in a subfolder, which checks that paths survive
        // unpacking.
        stub.spns.files["11.zip"] = zip("index.html" to "<p>Eleven</p>", "img/logo.txt" to "logo")
        device.inbox += serverItem(11, true, "zip" to "${stub.server.url}/spns/files/11.zip")
        device.inbox += serverItem(12, false)
        RecordingListener.updates.clear()
        inboxPreferences.setInboxManagerListener(RecordingListener::class.java)
        val inbox = spns.inboxManager!!

        inbox.downloadInbox()
        awaitUpdates(1)

        // Both items are new, but only the retained item 11 is to be saved.
        assertEquals(listOf(11L, 12L) to listOf(11L), RecordingListener.updates.single())
        assertEquals(listOf(11L), inbox.getDownloadedInbox().map { it.requestId })
        // Unpacked into a folder named after the request id.
        val files = File(context.filesDir, "11")
        assertEquals("<p>Eleven</p>", File(files, "index.html").readText())
        assertEquals("logo", File(files, "img/logo.txt").readText())
        // Both items are reported received, even the one that is not saved. The events arrive
        // asynchronously, so the test waits for them.
        await { device.events().containsAll(listOf(11L to "RECEIVED", 12L to "RECEIVED")) }

        // Backdating every saved item's expiry to the epoch makes the next read prune it: the item
        // goes, its folder is deleted, and a DISMISSED event is sent.
        inboxPreferences.setInboxItems(inboxPreferences.getInboxItems().onEach { it.expiry = Date(0) })
        assertTrue(inbox.getDownloadedInbox().isEmpty())
        assertFalse(files.exists())
        await { 11L to "DISMISSED" in device.events() }
    }

    @Test
    fun aRetainedItemWhoseZipIsMissingIsKeptAndTheNextItemsZipIsStillUnpacked() {
        val (spns, device) = stub.registered()
        stub.spns.files["14.zip"] = zip("index.html" to "<p>Fourteen</p>")
        // No 13.zip is served, so this item's download fails.
        device.inbox += serverItem(13, true, "zip" to "${stub.server.url}/spns/files/13.zip")
        device.inbox += serverItem(14, true, "zip" to "${stub.server.url}/spns/files/14.zip")
        RecordingListener.updates.clear()
        inboxPreferences.setInboxManagerListener(RecordingListener::class.java)

        spns.inboxManager!!.downloadInbox()
        awaitUpdates(1)

        // Item 13 is still reported and saved despite its missing zip.
        assertEquals(listOf(13L, 14L) to listOf(13L, 14L), RecordingListener.updates.single())
        assertEquals(listOf(13L, 14L), spns.inboxManager!!.getDownloadedInbox().map { it.requestId })
        // The failure did not stop item 14 from being unpacked.
        assertEquals("<p>Fourteen</p>", File(context.filesDir, "14/index.html").readText())
    }

    @Test
    fun theInboxWorkRefreshesByAgeTheDefaultListenerShowsPopupsAndInAppDisabledGivesNoNewItems() {
        val (spns, device) = stub.registered()
        // No listener class is set in this test, so the default listener handles this popup item.
        device.inbox += serverItem(21, false, "popup" to true)
        val work = SPNSInboxMessageWork(context)

        // Without forcing, this first run makes no inbox request.
        work.execute(false)
        assertEquals(0, inboxRequests())

        // The forced run downloads, and the popup item starts SPNSInboxMessageActivity with the
        // item as a serializable extra.
        work.execute(true)
        var shown: Intent? = null
        await {
            shadowOf(Looper.getMainLooper()).idle()
            shown = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            shown != null
        }
        assertEquals(SPNSInboxMessageActivity::class.java.name, shown!!.component!!.className)
        assertEquals(21L, (shown!!.getSerializableExtra("com.zallavex.spns.client.android.spnsInboxItem") as SPNSInboxItem).requestId)

        // Right after a download, an unforced run does not refresh.
        work.execute(false)
        assertEquals(1, inboxRequests())
        // Backdating the last update by 16 minutes is old enough for the unforced run to download
        // again.
        inboxPreferences.run { putLong("lastInboxUpdate", System.currentTimeMillis() - TimeUnit.MINUTES.toMillis(16)); apply() }
        work.execute(false)
        await { inboxRequests() == 2 }

        // Turns in-app off in the app's configuration and expires the client's copy. After a ping,
        // the client reports in-app as disabled.
        stub.app.configuration = stub.app.configuration + ("inApp" to mapOf("enabled" to false))
        stub.expireConfiguration()
        assertNull(stub.ping(spns))
        assertFalse(spns.isInAppEnabled)
        RecordingListener.updates.clear()
        inboxPreferences.setInboxManagerListener(RecordingListener::class.java)
        spns.inboxManager!!.downloadInbox()
        // With in-app off, downloadInbox reports a single empty update and sends no request.
        assertEquals(listOf(emptyList<Long>() to emptyList<Long>()), RecordingListener.updates)
        assertEquals(2, inboxRequests())
    }

    /**
     * Title and text carry HTML tags, which the popup is expected to render as plain text. Only
     * items with a zip get a zip URL.
     */
    private fun popupItem(id: Long, format: SPNSInboxItemFormat, zip: Boolean) = SPNSInboxItem().apply {
        requestId = id
        this.format = format
        title = "<b>Title $id</b>"
        text = "Some <i>text</i>"
        if (zip) zipUrl = URL("${stub.server.url}/spns/files/$id.zip")
    }

    /**
     * setup() drives the activity through create, start and resume. A null item leaves the extra
     * out.
     */
    private fun popup(item: SPNSInboxItem?) = Robolectric.buildActivity(
        SPNSInboxMessageActivity::class.java,
        Intent(context, SPNSInboxMessageActivity::class.java).apply { item?.let { putExtra("com.zallavex.spns.client.android.spnsInboxItem", it) } }
    ).setup().get()

    @Test
    fun thePopupShowsTheItemInBannerOrFullScreenHeightMarksItReadAndClosesOrFinishesWithoutAnItem() {
        val banner = popupItem(31, SPNSInboxItemFormat.BANNER, false)
        val fullScreen = popupItem(32, SPNSInboxItemFormat.FULLSCREEN, true)
        inboxPreferences.setInboxItems(listOf(banner, fullScreen))

        popup(banner).run {
            assertEquals("Title 31", requireViewById<TextView>(R.id.title_view).text.toString())
            assertEquals("Some text", requireViewById<TextView>(R.id.message_view).text.toString())
            assertEquals(View.GONE, requireViewById<View>(R.id.message_view_html).visibility)
            assertEquals(resources.getDimensionPixelSize(R.dimen.spns_inbox_message_banner_popup_height),
                requireViewById<View>(R.id.root).layoutParams.height)
            assertFalse(isFinishing)
            // Closing finishes the activity and marks item 31 as read.
            requireViewById<View>(R.id.close).performClick()
            assertTrue(isFinishing)
        }
        // Only the banner that was shown is read; item 32 stays unread.
        assertEquals(listOf(true, false), SPNSInboxManagerEngine.getInstance(context).getDownloadedInbox().map { it.isRead })

        popup(fullScreen).run {
            val web = requireViewById<SPNSInboxWebView>(R.id.message_view_html)
            assertEquals(View.VISIBLE, web.visibility)
            // The full-screen item with a zip loads index.html from its unpacked folder 32 instead
            // of filling the text views.
            assertTrue(shadowOf(web).lastLoadedUrl.endsWith("/32/index.html"))
            assertEquals(View.GONE, requireViewById<View>(R.id.message_view).visibility)
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, requireViewById<View>(R.id.root).layoutParams.height)
        }

        // Without an item, the activity finishes at once.
        assertTrue(popup(null).isFinishing)
    }
}
