/*
 * Runs FrontActivity against a StubServer whose content API serves the FEED JSON and a small PNG,
 * then checks which news binding each teaser row gets and what it shows. setUp swaps the BASE
 * marker in FEED for the server URL, starts the server and stores its content base URL in the
 * app's preferences. All of this happens before showFeed builds the activity. showFeed waits for
 * rows, lays the feed out tall enough that every row is bound, and returns the view holders in
 * adapter order for the tests to index. shownText collects visible text, and waitFor polls while
 * running the main looper.
 */
package fi.hs.android.news

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zallavex.spns.client.android.await
import fi.hs.android.common.databinding.R as CommonR
import fi.hs.android.front.FrontActivity
import fi.hs.android.front.R as FrontR
import fi.hs.android.news.databinding.NewsTeaserKBindingImpl
import fi.hs.android.news.databinding.NewsTeaserKBindingSw600dpImpl
import fi.hs.android.news.databinding.NewsTeaserMBindingImpl
import fi.hs.android.news.databinding.NewsTeaserPAdditionalHeaderBindingImpl
import fi.hs.android.news.databinding.NewsTeaserXsBindingImpl
import fi.hs.android.recyclerviewsegment.SegmentAdapter
import java.io.ByteArrayOutputStream
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer

/** The front screen's feed from the stub server's content API, shown through the news bindings. */
@RunWith(RobolectricTestRunner::class)
class FrontFeedTest {

    private val server = StubServer()
    private val context = RuntimeEnvironment.getApplication()
    /**
     * Set by showFeed, so only tests that call it can use it.
     */
    private lateinit var activity: FrontActivity

    @Before
    fun setUp() {
        // A 4x4 ARGB bitmap encoded as PNG, so the M teaser's picture request returns a decodable
        // image.
        val picture = ByteArrayOutputStream().also {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }.toByteArray()
        // BASE becomes the server URL, so picture and embed URLs point back at this server. For
        // example, BASE/content/pictures/m.png becomes the server URL plus
        // /content/pictures/m.png, matching the key set on the next line.
        server.content.files["front.json"] = FEED.replace("BASE", server.url).toByteArray()
        server.content.files["pictures/m.png"] = picture
        server.start()
        // commit writes synchronously, so the value is stored before showFeed builds the activity.
        context.getSharedPreferences(ContentApi.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ContentApi.BASE_URL, "${server.url}/content").commit()
    }

    @After
    fun tearDown() = server.stop()

    private fun showFeed(): List<SegmentAdapter.ViewHolder> {
        activity = Robolectric.buildActivity(FrontActivity::class.java).setup().get()
        val recyclerView = activity.findViewById<RecyclerView>(FrontR.id.front_feed)!!
        // The wait ends as soon as any row exists; the layout below then binds the whole feed.
        waitFor { recyclerView.adapter!!.itemCount > 0 }
        val exactly = { size: Int -> View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY) }
        // A 30000 px tall viewport fits every row. With a short height, off-screen rows would have
        // no holder, and the cast of null in the return line would throw.
        recyclerView.measure(exactly(1080), exactly(30000))
        recyclerView.layout(0, 0, 1080, 30000)
        return (0 until recyclerView.adapter!!.itemCount).map { recyclerView.findViewHolderForAdapterPosition(it) as SegmentAdapter.ViewHolder }
    }

    @Test
    fun eachTeaserIsBoundByItsStyleBinding() {
        val rows = showFeed()
        // Six feed items make seven rows. The "p" item yields an additional-header row plus an M
        // row, and the "highlight" item is also bound by the M binding.
        assertEquals(
            listOf(NewsTeaserXsBindingImpl::class, NewsTeaserMBindingImpl::class, NewsTeaserKBindingImpl::class,
                NewsTeaserPAdditionalHeaderBindingImpl::class, NewsTeaserMBindingImpl::class, NewsTeaserMBindingImpl::class,
                NewsTeaserXsBindingImpl::class),
            rows.map { it.binding::class }
        )
        val titles = listOf("Sports | Match tonight", "Tram line approved", "Column | A. Writer Rates explained", "Elections",
            "Election night", "Tax rules", "Summer courses")
        // Matching is by substring of the joined visible text, so each expected title only has to
        // appear somewhere in its row.
        titles.forEachIndexed { i, title -> assertTrue("$title in row $i", shownText(rows[i].itemView).contains(title)) }

        val xs = rows[0].binding as NewsTeaserXsBindingImpl
        // The vignette title shows in the first XS row. The last XS item has no vignette, so
        // "Weather" is absent there.
        assertTrue(shownText(xs.mboundView0.root).contains("Weather"))
        assertFalse(shownText(rows[6].itemView).contains("Weather"))

        // The M with a picture: the picture loaded from the server, the info row with department and time
        val m = rows[1].binding as NewsTeaserMBindingImpl
        assertEquals(View.VISIBLE, m.image.root.visibility)
        // The picture arrives asynchronously from the server, so the test polls until the
        // ImageView has a drawable.
        waitFor { (m.image.root as ImageView).drawable != null }
        assertEquals(View.GONE, m.liveIndicator.root.visibility)
        assertEquals(View.VISIBLE, m.content.info.root.visibility)
        assertEquals("City", m.content.info.department.text.toString())
        assertEquals(View.VISIBLE, m.content.info.time.visibility)
        // Row 4, the M row of the "p" item, has no picture and hides the image.
        assertEquals(View.GONE, (rows[4].binding as NewsTeaserMBindingImpl).image.root.visibility)

        // The K: live, with its info row
        val k = rows[2].binding as NewsTeaserKBindingImpl
        // Item 2003 has an active liveArticle, and both of these parts of its K row are visible.
        assertEquals(View.VISIBLE, k.mboundView11.root.visibility)
        assertEquals(View.VISIBLE, k.mboundView12.root.visibility)
        // Row 4 shows the live indicator because the "p" item's liveArticle is active.
        assertEquals(View.VISIBLE, (rows[4].binding as NewsTeaserMBindingImpl).liveIndicator.root.visibility)

        // The highlight teaser's embedded page
        val embed = (rows[5].binding as NewsTeaserMBindingImpl).content.ingressIFrame
        // The iframe container holds a WebView as its first child, loaded from the embed URL with
        // BASE already replaced.
        assertEquals(View.VISIBLE, embed.visibility)
        assertEquals("${server.url}/content/embed.html", (embed.getChildAt(0) as WebView).url)
        // The M row without an ingressIFrame keeps the container gone.
        assertEquals(View.GONE, m.content.ingressIFrame.visibility)

        // States: the negative M, the highlight teaser, and an M that is neither
        assertTrue(CommonR.attr.state_negative in m.layoutWrapper.drawableState)
        assertFalse(CommonR.attr.state_highlight in m.layoutWrapper.drawableState)
        val highlight = (rows[5].binding as NewsTeaserMBindingImpl).layoutWrapper.drawableState
        assertTrue(CommonR.attr.state_highlight in highlight)
        assertFalse(CommonR.attr.state_negative in highlight)
        // Row 4 carries neither flag, so it lacks the highlight state.
        assertFalse(CommonR.attr.state_highlight in (rows[4].binding as NewsTeaserMBindingImpl).layoutWrapper.drawableState)
    }

    @Test
    fun aClickOpensTheTeasersTarget() {
        val rows = showFeed()

        (rows[0].binding as NewsTeaserXsBindingImpl).mboundView01.performClick()
        // For a teaser with an assetId, the click opens the content base URL plus article/<id>,
        // here article/2001.
        val article = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, article.action)
        assertEquals("${server.url}/content/article/2001", article.dataString)

        (rows[6].binding as NewsTeaserXsBindingImpl).mboundView01.performClick()
        // With no assetId, the click opens the external URL unchanged.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals("https://example.com/courses", page.dataString)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun aKOnATabletIsBoundByItsOwnBinding() {
        val k = showFeed()[2].binding as NewsTeaserKBindingSw600dpImpl
        assertTrue(shownText(k.root).contains("Rates explained"))
        assertEquals(View.VISIBLE, k.mboundView21.root.visibility)
    }

    /**
     * Joins the texts of visible TextViews depth-first with spaces. Hidden subtrees and non-text
     * leaves add empty strings, which leave extra spaces but don't affect the contains checks.
     */
    private fun shownText(view: View): String = when {
        view.visibility != View.VISIBLE -> ""
        view is TextView -> view.text.toString()
        view is ViewGroup -> (0 until view.childCount).joinToString(" ") { shownText(view.getChildAt(it)) }
        else -> ""
    }

    /**
     * Runs all pending main-looper work before each check, so posted adapter updates and image
     * results arrive between polls.
     */
    private fun waitFor(condition: () -> Boolean) = await { shadowOf(Looper.getMainLooper()).idle(); condition() }

    private companion object {
        /**
         * BASE is replaced in setUp. The last item has no assetId, so its teaser targets its
         * externalUrl.
         */
        const val FEED = """{"items": [
            {"assetId": 2001, "displayDate": 1700000000, "mainHeader": "Match tonight", "hasVideo": false, "theme": "xs",
             "storyLogo": "Sports", "paidType": "free", "vignette": {"title": "Weather", "type": "M"}},
            {"assetId": 2002, "displayDate": 1700000000, "mainHeader": "Tram line approved", "hasVideo": false, "theme": "m",
             "category": "City", "negative": true, "paidType": "free", "picture": {"url": "BASE/content/pictures/m.png"}},
            {"assetId": 2003, "displayDate": 1700000000, "mainHeader": "Rates explained", "hasVideo": false, "theme": "k",
             "storyLogo": "Column", "editorName": "A. Writer", "paidType": "paid", "liveArticle": {"active": true}},
            {"assetId": 2004, "displayDate": 1700000000, "mainHeader": "Election night", "hasVideo": false, "theme": "p",
             "additionalHeader": "Elections", "paidType": "free", "liveArticle": {"active": true}},
            {"assetId": 2005, "displayDate": 1700000000, "mainHeader": "Tax rules", "hasVideo": false, "theme": "highlight",
             "paidType": "free", "ingressIFrame": {"url": "BASE/content/embed.html", "height": 120}},
            {"displayDate": 1700000000, "mainHeader": "Summer courses", "hasVideo": false, "theme": "xs",
             "externalUrl": "https://example.com/courses", "paidType": "free"}
        ]}"""
    }
}
