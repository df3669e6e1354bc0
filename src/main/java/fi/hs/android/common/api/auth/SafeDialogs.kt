package fi.hs.android.common.api.auth

import fi.hs.android.common.api.model.AnalyticsMetadata

/** The account's dialogs, shown over the activity in front. */
interface SafeDialogs {
    /** Offers a subscription for an issue of [type] ("facsimile", "edition") that needs [productTag]. */
    fun showIssuesPaywallDialog(type: String, productTag: String?, analyticsMetadata: AnalyticsMetadata?)
}
