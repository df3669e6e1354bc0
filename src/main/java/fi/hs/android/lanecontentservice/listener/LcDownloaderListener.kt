package fi.hs.android.lanecontentservice.listener

import androidx.annotation.StringRes

/** Hears how an issue's download goes; each event does nothing unless overridden. */
interface LcDownloaderListener {
    /** The downloader started: the issue is on the device already, or its download starts next. */
    fun onStart() {}

    fun onDownloadStarted() {}

    /** The download's progress, from 0 to 1. */
    fun onProgress(progress: Float) {}

    /** The issue is on the device. */
    fun onSuccess() {}

    /**
     * The download failed or was cancelled ([fatal]: it is over); [message] for the log,
     * [userMessage] for the user when there is one.
     */
    fun onError(fatal: Boolean, message: String, @StringRes userMessage: Int? = null) {}
}
