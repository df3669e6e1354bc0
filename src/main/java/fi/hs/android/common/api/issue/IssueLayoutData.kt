/*
 * Holds the row data for an issue in an issues lane, with one subclass for each kind of issue. The
 * companion's create picks FacsimileLayoutData or EditionLayoutData with letByType, by the issue's
 * runtime type. It passes the same observable fields and handlers through unchanged. The Factory
 * interface builds a row from an issue, the lane flag and optional analytics metadata. The
 * observable fields let the binding update the texts and the overlay after the row is built.
 */
package fi.hs.android.common.api.issue

import android.view.View
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import fi.hs.android.common.api.model.AnalyticsMetadata
import fi.hs.android.common.api.model.EditionData
import fi.hs.android.common.api.model.Facsimile
import fi.hs.android.common.api.model.Issue
import fi.hs.android.common.api.model.letByType

/**
 * An issue's row as its binding reads it: the texts of its status, whether its cover is dimmed by
 * the overlay, its click handlers, and whether the lane has several products (then the row names
 * the issue's product).
 */
sealed class IssueLayoutData(
    val issue: Issue,
    val clickText: ObservableField<String>,
    val titleText: ObservableField<String>,
    val statusText: ObservableField<String>,
    val showImageOverlay: ObservableBoolean,
    val onClick: (View?) -> Unit,
    val onLongClick: (View?) -> Boolean,
    val multiProductLane: Boolean,
) {
    /** Builds an issue's row data. */
    interface Factory {
        fun create(issue: Issue, multiProductLane: Boolean, analyticsMetadata: AnalyticsMetadata?): IssueLayoutData
    }

    /**
     * Issue is sealed, and its only subclasses are Facsimile and EditionData. The when in
     * letByType therefore covers every case, so create always returns one of the two subclasses.
     */
    companion object {
        /** The row data of the issue's type. */
        fun create(
            issue: Issue,
            clickText: ObservableField<String>,
            titleText: ObservableField<String>,
            statusText: ObservableField<String>,
            showImageOverlay: ObservableBoolean,
            onClick: (View?) -> Unit,
            onLongClick: (View?) -> Boolean,
            multiProductLane: Boolean,
        ): IssueLayoutData = issue.letByType(
            { FacsimileLayoutData(it, clickText, titleText, statusText, showImageOverlay, onClick, onLongClick, multiProductLane) },
            { EditionLayoutData(it, clickText, titleText, statusText, showImageOverlay, onClick, onLongClick, multiProductLane) },
        )
    }
}

/**
 * Adds no members; only its type marks the row as a facsimile's.
 */
class FacsimileLayoutData(
    facsimile: Facsimile,
    clickText: ObservableField<String>,
    titleText: ObservableField<String>,
    statusText: ObservableField<String>,
    showImageOverlay: ObservableBoolean,
    onClick: (View?) -> Unit,
    onLongClick: (View?) -> Boolean,
    multiProductLane: Boolean,
) : IssueLayoutData(facsimile, clickText, titleText, statusText, showImageOverlay, onClick, onLongClick, multiProductLane)

/**
 * Likewise marks an edition's row, whose issue is an EditionData.
 */
class EditionLayoutData(
    edition: EditionData,
    clickText: ObservableField<String>,
    titleText: ObservableField<String>,
    statusText: ObservableField<String>,
    showImageOverlay: ObservableBoolean,
    onClick: (View?) -> Unit,
    onLongClick: (View?) -> Boolean,
    multiProductLane: Boolean,
) : IssueLayoutData(edition, clickText, titleText, statusText, showImageOverlay, onClick, onLongClick, multiProductLane)
