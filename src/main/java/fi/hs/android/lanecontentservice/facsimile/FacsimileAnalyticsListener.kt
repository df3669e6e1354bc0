package fi.hs.android.lanecontentservice.facsimile

import fi.hs.android.common.api.analytics.Analytics
import fi.richie.editions.AnalyticsListener
import java.util.UUID

/** Sends the Editions reader's events to the app's analytics, labelled with the edition. */
internal class FacsimileAnalyticsListener(private val analytics: Analytics) : AnalyticsListener {
    override fun onEvent(name: String, editionId: UUID) = analytics.sendEvent("facsimile", name, editionId.toString())
}
