package fi.hs.android.news

import android.os.Handler
import android.os.Looper
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.hs.android.common.api.model.Feed
import fi.hs.android.recyclerviewsegment.Segment
import fi.hs.android.recyclerviewsegment.SegmentAdapter
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.Subscription
import info.ljungqvist.yaol.android.closeOnDestroy
import info.ljungqvist.yaol.mutableObservable
import mu.KotlinLogging
import kotlin.concurrent.thread

private val logger = KotlinLogging.logger {}

/**
 * The front page's news lane: its feed from the content API, shown through a [NewsSegment] below
 * the page's other lanes.
 */
class FrontFeed(private val contentApi: ContentApi, private val bindingComponent: DataBindingComponent) {

    /**
     * Shows [lanes] and the news lane in [recyclerView] and loads the news feed; the rows follow
     * both until [owner] is destroyed.
     */
    fun show(recyclerView: RecyclerView, owner: LifecycleOwner, lanes: Observable<List<Segment<*>>>) {
        val feed = mutableObservable<Feed?>(null)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val subscription = lanes.runAndOnChange {
            (recyclerView.adapter as? SegmentAdapter)?.close()
            recyclerView.adapter = SegmentAdapter(it + NewsSegment(feed, bindingComponent))
        }
        object : Subscription {
            override fun close() {
                subscription.close()
                (recyclerView.adapter as? SegmentAdapter)?.close()
            }
        }.closeOnDestroy(owner)
        val main = Handler(Looper.getMainLooper())
        thread(name = "front feed") {
            try {
                val loaded = contentApi.feed(PAGE_ID)
                main.post { feed.value = loaded }
            } catch (e: Exception) {
                logger.warn(e) { "Could not load the front feed" }
            }
        }
    }

    private companion object {
        const val PAGE_ID = "front"
    }
}
