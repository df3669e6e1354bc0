/*
 * Passes the Editions SDK's download callbacks on to a holder of LcDownloaderListeners. Progress
 * goes to onProgress unchanged, completion goes to onSuccess, and failure goes to onError, always
 * marked fatal. The logger used here is the package-level one from Facsimiles.kt.
 */
package fi.hs.android.lanecontentservice.facsimile

import fi.hs.android.lanecontentservice.listener.LcDownloaderListener
import fi.hs.android.lanecontentservice.listener.LcDownloaderListenerHolder
import fi.richie.editions.DownloadProgressListener
import java.util.UUID

/** Tells a facsimile's listeners how its Editions download goes. */
internal class FacsimileDownloadProgressListener(
    private val listeners: LcDownloaderListenerHolder
) : DownloadProgressListener {

    override fun downloadProgress(progress: Float) = listeners.call(LcDownloaderListener::onProgress, progress)

    override fun downloadCompleted(editionId: UUID) {
        logger.debug { "downloaded $editionId" }
        listeners.call(LcDownloaderListener::onSuccess)
    }

    /**
     * The edition id and the SDK's error text form the log message. No user message is passed, so
     * it takes its default of null.
     */
    override fun downloadFailed(editionId: UUID, error: String) =
        listeners.call(LcDownloaderListener::onError, true, "download of $editionId failed: $error")
}
