package fi.hs.android.common.api.model

/** Analytics data of a teaser chosen by the personalisation engine. */
interface PeAnalyticsMetadata {
    val algorithm: String?
}
