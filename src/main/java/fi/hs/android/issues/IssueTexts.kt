package fi.hs.android.issues

import android.content.Context
import fi.hs.android.common.api.issue.IssueStatus
import fi.hs.android.common.api.model.Issue
import fi.hs.android.common.ui.dialog.DialogContent

/** The product offered for editions of the paper. */
const val EDITION_PRODUCT_TAG = "digi"

/** What a click on the issue does. */
fun mapToClickText(status: IssueStatus): String = when (status) {
    is IssueStatus.NotLoaded -> "Lataa"
    is IssueStatus.Loading -> "Peruuta"
    is IssueStatus.Opening -> "Avataan"
    is IssueStatus.Loaded -> "Avaa"
}

/** Where the issue is. */
fun mapToTitleText(status: IssueStatus): String = when (status) {
    is IssueStatus.NotLoaded -> "Ei ladattu"
    is IssueStatus.Loading -> "Ladataan"
    is IssueStatus.Opening, is IssueStatus.Loaded -> "Ladattu"
}

/** The cover is dimmed until the issue is on the device. */
fun mapToIssueImageOverlayRule(status: IssueStatus): Boolean =
    status is IssueStatus.NotLoaded || status is IssueStatus.Loading

/** Asks whether to delete the issue from the device; yes stops its download, if one runs, and deletes it. */
internal fun deleteDialog(context: Context, issue: Issue, factory: IssueLayoutDataFactoryImpl) = DialogContent(
    title = context.getString(R.string.issues_delete_title),
    message = context.getString(R.string.issues_delete_message, issue.title),
    positiveButton = context.getString(R.string.issues_delete),
    negativeButton = context.getString(R.string.issues_delete_cancel),
) { factory.cancel(context, issue) }
