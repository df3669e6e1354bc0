package fi.hs.android.issues

import androidx.databinding.DataBindingComponent
import fi.hs.android.common.api.issue.EditionLayoutData
import fi.hs.android.common.api.issue.FacsimileLayoutData
import fi.hs.android.issues.databinding.IssueBinding
import fi.hs.android.recyclerviewsegment.Delegate

/** A facsimile's row of the issues lane: its cover, its status and what a click does. */
class FacsimileDelegate(bindingComponent: DataBindingComponent) :
    Delegate<FacsimileLayoutData, IssueBinding>(R.layout.issues_facsimile, bindingComponent, { setData(it) })

/** An edition's row of the issues lane, as a facsimile's with the edition's cover. */
class EditionDelegate(bindingComponent: DataBindingComponent) :
    Delegate<EditionLayoutData, IssueBinding>(R.layout.issues_edition, bindingComponent, { setData(it) })
