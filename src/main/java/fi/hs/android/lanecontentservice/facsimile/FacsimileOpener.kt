package fi.hs.android.lanecontentservice.facsimile

import android.content.Context
import android.widget.Toast
import fi.hs.android.common.api.issue.IssueStatus
import fi.hs.android.common.api.model.Facsimile
import fi.hs.android.lanecontentservice.listener.LcDownloaderListener
import info.ljungqvist.yaol.MutableObservable
import java.util.UUID

/**
 * Opens a facsimile in the Editions reader once it is on the device: when it was there already,
 * as soon as it [canBeOpened]; else when its download has succeeded. Shows the user the errors that
 * have a message for them.
 */
internal class FacsimileOpener(
    private val context: Context,
    private val facsimileManager: FacsimileManager,
    private val facsimile: Facsimile,
    private val status: MutableObservable<IssueStatus>
) : LcDownloaderListener {
    private var downloading = false

    override fun onDownloadStarted() {
        downloading = true
    }

    override fun onSuccess() {
        if (downloading) canBeOpened(facsimile.id, facsimile.uuid)
    }

    override fun onError(fatal: Boolean, message: String, userMessage: Int?) {
        userMessage?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
    }

    fun canBeOpened(issueId: String, uuid: UUID) {
        logger.debug { "open $issueId ($uuid)" }
        status.value = IssueStatus.Opening
        facsimileManager.postIfExists {
            it.editionPresenter.openEdition(context, uuid)
            status.value = IssueStatus.Loaded
        }
    }
}
