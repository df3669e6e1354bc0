/*
 * Drives one facsimile issue through the Editions library. start() notifies listeners, then queues
 * work on FacsimileManager until Editions is ready. If the edition is already downloaded it
 * reports success and hands it to the opener; otherwise it starts a download whose progress goes
 * through FacsimileDownloadProgressListener. The opener is added to the listener holder at
 * construction, so it receives the same callbacks. The running download handle is kept so cancel()
 * can stop it, and delete() removes the stored edition through the same queue.
 */
package fi.hs.android.lanecontentservice.facsimile

import fi.hs.android.common.api.model.EditionByPath
import fi.hs.android.common.api.model.Facsimile
import fi.hs.android.lanecontentservice.LcDownloader
import fi.hs.android.lanecontentservice.R
import fi.hs.android.lanecontentservice.listener.LcDownloaderListener
import fi.hs.android.lanecontentservice.listener.LcDownloaderListenerHolder
import fi.richie.common.interfaces.Cancelable
import fi.richie.editions.Editions
import java.util.UUID

internal class FacsimileDownloader(
    private val facsimileManager: FacsimileManager,
    listeners: LcDownloaderListenerHolder,
    private val opener: FacsimileOpener,
    override val issue: Facsimile
) : LcDownloader {
    /**
     * Set only when downloadEdition returns a non-null handle and cleared by cancel(), so cancel()
     * reports an error only while a download is held.
     */
    private var downloading: Cancelable? = null
    private val listeners = listeners.add(opener)

    override fun start() {
        logger.trace { "start() ${issue.id}" }
        listeners.call(LcDownloaderListener::onStart)

        // post runs the block at once when the manager is ready and queues it otherwise; a null
        // Editions ends in a fatal onError with "no Editions".
        facsimileManager.post { editions ->
            editions?.let {
                val uuid = issue.uuid
                // Already-downloaded editions skip the download: onSuccess fires first, then
                // open().
                if (it.downloadedEditionsProvider.downloadedEditions().contains(uuid))  {
                    listeners.call(LcDownloaderListener::onSuccess)
                    open(uuid)
                } else {
                    download(it, uuid)
                }
            } ?: listeners.call(LcDownloaderListener::onError, true, "no Editions")
        }
    }

    private fun download(editions: Editions, id: UUID) {
        logger.debug { "download() $id" }
        val download = editions.editionPresenter.downloadEdition(id, FacsimileDownloadProgressListener(listeners))
        // A null handle means the download did not start; downloading stays null, so a later
        // cancel() does nothing.
        if (download == null) {
            // clean up whatever may have been left behind by the failed start
            editions.downloadedEditionsManager.deleteEdition(id) { logger.debug { "deleteEdition() $id" } }
            listeners.call(
                LcDownloaderListener::onError, true,
                "failed to start download",
                R.string.lanecontentservice_could_not_start_download
            )
        } else {
            downloading = download
            listeners.call(LcDownloaderListener::onDownloadStarted)
        }
    }

    private fun open(id: UUID) {
        logger.debug { "open() $id" }
        // Passes both the issue id and the edition UUID and leaves opening to the opener.
        opener.canBeOpened(issue.id, id)
    }

    override fun cancel() {
        // Because downloading is cleared below, calling cancel() twice reports the error only
        // once.
        downloading?.let {
            if (!it.isCanceled) {
                it.cancel()
            }
            downloading = null
            listeners.call(LcDownloaderListener::onError, true, "peruutettu")
        }
    }

    override fun startDownloadByPath(path: EditionByPath) {
        // do nothing
    }

    override fun delete() {
        // Going through post makes deletion wait until Editions has initialized; with no Editions
        // it only logs.
        facsimileManager.post { editions ->
            editions?.let {
                it.downloadedEditionsManager.deleteEdition(issue.uuid) {}
            } ?: logger.error { "delete() no Editions" }
        }
    }
}
