/*
 * Builds the observable display data for one issue tile and decides what taps on it do. create
 * reads a single status observable for the issue and derives click text, title text, a percent
 * string and an image overlay rule from it. The click handlers read the current status value at
 * the moment of the tap. A tap on a loading issue cancels and deletes it, and any other tap starts
 * a download, which needs edition access in one letByType branch. A long press on any issue that
 * is not NotLoaded opens a delete confirmation dialog.
 */
package fi.hs.android.issues

import android.app.Activity
import android.content.Context

import com.sanoma.android.extensions.activity
import com.sanoma.android.isNotNull
import com.sanoma.android.pass

import fi.hs.android.common.api.auth.SafeDialogs
import fi.hs.android.common.api.issue.IssueLayoutData
import fi.hs.android.common.api.issue.IssueStatus
import fi.hs.android.common.api.issue.IssueStatusService
import fi.hs.android.common.api.model.AnalyticsMetadata
import fi.hs.android.common.api.model.Issue
import fi.hs.android.common.api.model.letByType
import fi.hs.android.common.laneContentService.LaneContentService
import fi.hs.android.common.state.UserEntitlements
import fi.hs.android.common.ui.dialog.alertDialogBuilder
import fi.hs.android.common.ui.dialog.snapShow

import info.ljungqvist.yaol.android.observableField
import info.ljungqvist.yaol.android.primitive

import mu.KotlinLogging

private val logger = KotlinLogging.logger {}

class IssueLayoutDataFactoryImpl(
    private val statusService: IssueStatusService,
    private val laneContentService: LaneContentService,
    private val dialogs: SafeDialogs,
    private val userEntitlements: UserEntitlements
) : IssueLayoutData.Factory {
    override fun create(
        issue: Issue, multiProductLane: Boolean, analyticsMetadata: AnalyticsMetadata?
    ): IssueLayoutData {
        // The same observable feeds every mapped field and both click handlers, so the texts and
        // the tap behaviour follow one status source.
        val statusObservable = statusService.statusObservable(issue.id)
        return IssueLayoutData.create(
            issue,
            statusObservable.map { mapToClickText(it) }.observableField(),
            statusObservable.map { mapToTitleText(it) }.observableField(),
            statusObservable.map {
                // For example, Loading with progress 0.456 gives 45.6, and toInt truncates it to
                // "45%". Opening and Loaded both show "100%".
                when (it) {
                    is IssueStatus.NotLoaded -> "0%"
                    is IssueStatus.Loading -> "${(it.progress * 100.0).toInt()}%"
                    is IssueStatus.Opening, is IssueStatus.Loaded -> "100%"
                }
            }.observableField(),
            statusObservable.map { mapToIssueImageOverlayRule(it) }.primitive(),
            {
                logger.debug { "clicked issue <${issue.id}>" }
                // The handlers use statusObservable.value at tap time, not the status at creation.
                // If the clicked view's context does not resolve to an Activity, the tap is
                // ignored.
                it?.activity?.let { activity -> onClick(activity, statusObservable.value, issue, analyticsMetadata) }
            },
            {
                logger.debug { "long clicked issue <${issue.id}>" }
                // This returns true whenever an Activity was found, so the long press counts as
                // handled even for NotLoaded, where nothing happens.
                it?.activity?.let { activity -> onLongClick(activity, statusObservable.value, issue) }.isNotNull()
            },
            multiProductLane
        )
    }

    private fun onClick(
        activity: Activity,
        state: IssueStatus,
        issue: Issue,
        analyticsMetadata: AnalyticsMetadata?
    ) {
        // Only Loading cancels. NotLoaded, Opening and Loaded all lead to download.
        if (state is IssueStatus.Loading) {
            logger.debug {
                "on click, stop downloading"
            }
            cancel(activity, issue)
        } else {
            logger.debug {
                "on click, download"
            }
            download(activity, issue, analyticsMetadata)
        }
    }

    private fun onLongClick(
        activity: Activity,
        state: IssueStatus,
        issue: Issue
    ) {
        when {
            // A NotLoaded issue has nothing to delete. Every other state, including Loading, gets
            // the delete dialog.
            state is IssueStatus.NotLoaded -> pass
            else -> delete(activity, issue)
        }
    }

    internal fun cancel(context: Context, issue: Issue) {
        logger.debug { "${issue.id}: stop, cancel and delete" }
        laneContentService.cancelAndDelete(context, issue)
    }

    private fun download(activity: Activity, issue: Issue, analyticsMetadata: AnalyticsMetadata?) {
        logger.debug { "${issue.id}: start download" }
        issue.letByType(
            {
                laneContentService.startDownloadForOpen(activity, issue)
            }, {
                if (userEntitlements.canAccessEdition) {
                    laneContentService.startDownloadForOpen(activity, issue)
                } else {
                    // Without edition access, no download starts. The paywall gets
                    // EDITION_PRODUCT_TAG and the possibly null analyticsMetadata instead.
                    dialogs.showIssuesPaywallDialog("edition", EDITION_PRODUCT_TAG, analyticsMetadata)
                }
            }
        )
    }

    private fun delete(activity: Activity, issue: Issue) {
        // The factory itself is passed to deleteDialog, so the dialog can call back into it.
        alertDialogBuilder(activity, deleteDialog(activity, issue, this)).snapShow()
    }
}
