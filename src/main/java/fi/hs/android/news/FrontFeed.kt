package fi.hs.android.news

import android.os.Handler
import android.os.Looper
import androidx.databinding.DataBindingComponent
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.hs.android.common.api.model.Feed
import fi.hs.android.recyclerviewsegment.SegmentAdapter
import info.ljungqvist.yaol.android.closeOnDestroy
import info.ljungqvist.yaol.mutableObservable
import mu.KotlinLogging
import kotlin.concurrent.thread

private val logger = KotlinLogging.logger {}

/** The front page's news lane: its feed from the content API, shown through a [NewsSegment]. */
class FrontFeed(private val contentApi: ContentApi, private val bindingComponent: DataBindingComponent) {

    /** Shows the lane in [recyclerView] and loads its feed; the rows follow it until [owner] is destroyed. */
    fun show(recyclerView: RecyclerView, owner: LifecycleOwner) {
        val feed = mutableObservable<Feed?>(null)
        val adapter = SegmentAdapter(listOf(NewsSegment(feed, bindingComponent)))
        if (recyclerView.layoutManager == null) recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = adapter
        adapter.closeOnDestroy(owner)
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
