package fi.hs.android.lanecontentservice

import fi.hs.android.common.api.model.EditionByPath
import fi.hs.android.common.api.model.Issue

/** Gets one issue onto the device for reading; its listeners hear how it goes. */
interface LcDownloader {
    val issue: Issue

    fun start()

    fun cancel()

    fun startDownloadByPath(path: EditionByPath)

    fun delete()
}
