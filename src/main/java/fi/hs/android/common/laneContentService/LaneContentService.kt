package fi.hs.android.common.laneContentService

import android.app.Activity
import android.content.Context
import fi.hs.android.common.api.model.Issue

/** Gets the issues of the lanes onto the device and opens them. */
interface LaneContentService {
    /** Downloads the issue unless it is on the device, then opens it over [activity]. */
    fun startDownloadForOpen(activity: Activity, issue: Issue)

    /** Stops the issue's download, if one runs, and deletes the issue from the device. */
    fun cancelAndDelete(context: Context, issue: Issue)
}
