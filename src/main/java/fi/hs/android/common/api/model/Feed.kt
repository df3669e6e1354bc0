package fi.hs.android.common.api.model

interface Feed : SectionThemeHolder {
    val analyticsMetadata: AnalyticsMetadata
    val items: List<LaneItem>
    /** Where the next page of the feed starts, or null at its end. */
    val next: Int?
    val adMetadata: AdMetadata?
}
