/*
 * Keeps one observable status per issue id and moves it as an Editions facsimile is downloaded,
 * opened or deleted. status() creates each status lazily and shares it with every observer, the
 * listener made by statusListener and the FacsimileOpener built in downloader(), so all of them
 * read and write the same value. startDownloadForOpen records a running downloader under the
 * facsimile id, and the listener drops it when the download ends. cancelAndDelete cancels that
 * downloader if there is one, deletes the issue and resets its status to NotLoaded.
 */
package fi.hs.android.lanecontentservice

import android.app.Activity
import android.content.Context
import fi.hs.android.common.api.issue.IssueStatus
import fi.hs.android.common.api.issue.IssueStatusService
import fi.hs.android.common.api.model.Facsimile
import fi.hs.android.common.api.model.Issue
import fi.hs.android.common.api.model.letByType
import fi.hs.android.common.laneContentService.LaneContentService
import fi.hs.android.lanecontentservice.facsimile.FacsimileDownloader
import fi.hs.android.lanecontentservice.facsimile.FacsimileManager
import fi.hs.android.lanecontentservice.facsimile.FacsimileOpener
import fi.hs.android.lanecontentservice.listener.LcDownloaderListener
import fi.hs.android.lanecontentservice.listener.LcDownloaderListenerHolder
import info.ljungqvist.yaol.MutableObservable
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.mutableObservable
import java.util.concurrent.ConcurrentHashMap
import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

/**
 * The issues of the Editions feed, their downloads and their statuses. An issue's status starts as
 * Loaded when it is on the device, else NotLoaded; its download moves it on.
 */
internal class LaneContentServiceImpl(private val facsimileManager: FacsimileManager) : LaneContentService, IssueStatusService {
    /**
     * Keyed by issue id; status() fills it on first request, and entries are never removed, so a
     * status outlives its downloads.
     */
    private val statuses = ConcurrentHashMap<String, MutableObservable<IssueStatus>>()
    /**
     * Holds at most one downloader per facsimile id: the one started for opening, until success, a
     * fatal error or cancelAndDelete removes it.
     */
    private val downloaders = ConcurrentHashMap<String, LcDownloader>()

    /** The facsimiles of the Editions feed; empty until Editions is ready. */
    val facsimiles: Observable<List<Facsimile>> = facsimileManager.observable<List<Facsimile>?> {
        // Each edition becomes a Facsimile of its id, title and product tag; a null result of the
        // block is mapped to an empty list below.
        editionsProvider.editions().map { Facsimile(it.id, it.title, it.productTag) }
    }.map { it.orEmpty() }

    override fun statusObservable(id: String): Observable<IssueStatus> = status(id)

    /**
     * A new status starts as NotLoaded. It turns Loaded only inside the callback handed to
     * postIfExists, when an issue whose string form equals id is among the downloaded editions, so
     * Loaded may arrive after this call returns.
     */
    private fun status(id: String) = statuses.getOrPut(id) {
        mutableObservable<IssueStatus>(IssueStatus.NotLoaded).also { status ->
            facsimileManager.postIfExists { editions ->
                if (editions.downloadedEditionsProvider.downloadedEditions().any { it.toString() == id }) {
                    status.value = IssueStatus.Loaded
                }
            }
        }
    }

    override fun startDownloadForOpen(activity: Activity, issue: Issue) = issue.letByType({ facsimile ->
        val listeners = LcDownloaderListenerHolder(listOf(statusListener(facsimile.id)))
        // The downloader is stored before start(), so a success or fatal error reported during
        // start() can still remove it from the map.
        downloader(activity, facsimile, listeners).also { downloaders[facsimile.id] = it }.start()
    }, {
        logger.warn { "${it.id}: this app has no reader for editions" }
    })

    /**
     * For example, with no running download a throwaway downloader with an empty listener holder
     * is built just to delete the files. The status is then forced to NotLoaded whatever it was.
     */
    override fun cancelAndDelete(context: Context, issue: Issue) = issue.letByType({ facsimile ->
        val running = downloaders.remove(facsimile.id)?.apply { cancel() }
        (running ?: downloader(context, facsimile, LcDownloaderListenerHolder())).delete()
        status(facsimile.id).value = IssueStatus.NotLoaded
    }, {
        logger.warn { "${it.id}: this app has no reader for editions" }
    })

    private fun downloader(context: Context, facsimile: Facsimile, listeners: LcDownloaderListenerHolder) =
        FacsimileDownloader(facsimileManager, listeners, FacsimileOpener(context, facsimileManager, facsimile, status(facsimile.id)), facsimile)

    /** Moves the issue's status along its download; the downloader is dropped once it is over. */
    private fun statusListener(id: String) = object : LcDownloaderListener {
        // Looked up once, when the listener is created, so every event writes to the same status
        // object.
        private val status = status(id)

        override fun onDownloadStarted() {
            status.value = IssueStatus.Loading(0f)
        }

        override fun onProgress(progress: Float) {
            status.value = IssueStatus.Loading(progress)
        }

        override fun onSuccess() {
            // The status is left as it is here; only the downloader entry is dropped.
            downloaders.remove(id)
        }

        override fun onError(fatal: Boolean, message: String, userMessage: Int?) {
            logger.info { "$id: $message" }
            // A non-fatal error is only logged: the downloader stays registered and the status
            // keeps its Loading value.
            if (fatal) {
                downloaders.remove(id)
                status.value = IssueStatus.NotLoaded
            }
        }
    }
}
