/*
 * A Feed with fixed metadata and items; next page, ad metadata and theme start null.
 */
package fi.hs.android.common.api.model

class SimpleFeed(override val analyticsMetadata: AnalyticsMetadata, override val items: List<LaneItem>) : Feed {

    override var next: Int? = null

    override var adMetadata: AdMetadata? = null

    override var sectionTheme: String? = null
}
