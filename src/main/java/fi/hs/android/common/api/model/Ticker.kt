package fi.hs.android.common.api.model

/** A running line of short news; its theme picks its [TickerTheme]. */
interface Ticker : LaneItem {
    val theme: String?
}
