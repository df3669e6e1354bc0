package fi.hs.android.common.api.providers

/** A topic the user can follow. */
data class Tag(val id: String, val name: String)
