/*
 * Turns a fixed list of issues into one recycler segment. Each issue is converted once, at
 * construction, into layout data through the factory, and the result is held in an immutable
 * observable. On update, each item is added to the transaction through the facsimile or edition
 * delegate, chosen by its runtime type.
 */
package fi.hs.android.issues

import fi.hs.android.common.api.issue.EditionLayoutData
import fi.hs.android.common.api.issue.FacsimileLayoutData
import fi.hs.android.common.api.issue.IssueLayoutData
import fi.hs.android.common.api.model.AnalyticsMetadata
import fi.hs.android.common.api.model.Issue
import fi.hs.android.recyclerviewsegment.Delegate
import fi.hs.android.recyclerviewsegment.Segment

import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.immutableObservable

open class IssuesSegment(
    issueDataFactory: IssueLayoutData.Factory,
    facsimileDelegate: Delegate<in FacsimileLayoutData, *>,
    editionDelegate: Delegate<in EditionLayoutData, *>,
    issues: List<Issue>,
    multiProductLane: Boolean,
    analyticsMetadata: AnalyticsMetadata
) : Segment<List<IssueLayoutData>>() {

    /**
     * The cast drops the `in` projection so that add accepts the exact layout type below. It is
     * unchecked at runtime because of type erasure.
     */
    @Suppress("UNCHECKED_CAST")
    private val facsimileDelegate: Delegate<FacsimileLayoutData, *> = facsimileDelegate as Delegate<FacsimileLayoutData, *>

    @Suppress("UNCHECKED_CAST")
    private val editionDelegate: Delegate<EditionLayoutData, *> = editionDelegate as Delegate<EditionLayoutData, *>

    /**
     * The list is computed only once, so later status changes reach the tiles through each item's
     * own observables, not through this list.
     */
    override val observable: Observable<List<IssueLayoutData>> = issues.map {
        issueDataFactory.create(it, multiProductLane, analyticsMetadata)
    }.immutableObservable()

    override val update = { transaction: SegmentTransaction, data: List<IssueLayoutData> ->
        with(transaction) {
            data.forEach {
                // Rows are added in list order. Items that are neither facsimile nor edition data
                // add no row.
                when (it) {
                    is FacsimileLayoutData -> add(facsimileDelegate, it)
                    is EditionLayoutData -> add(editionDelegate, it)
                }
            }
        }
    }
}
