package fi.hs.android.common.api.model

/** What the ads of a feed are targeted by. */
data class AdMetadata(val section: String?)
