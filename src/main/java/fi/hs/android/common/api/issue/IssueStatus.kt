package fi.hs.android.common.api.issue

import info.ljungqvist.yaol.Observable

/** Where an issue is on the device: not there, downloading, being opened, or there. */
sealed class IssueStatus {
    object NotLoaded : IssueStatus()

    /** Downloading; [progress] from 0 to 1. */
    data class Loading(val progress: Float) : IssueStatus()

    object Opening : IssueStatus()

    object Loaded : IssueStatus()
}

/** Keeps each issue's status by the issue's id. */
interface IssueStatusService {
    fun statusObservable(id: String): Observable<IssueStatus>
}
