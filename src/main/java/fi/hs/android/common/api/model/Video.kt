/*
 * A video, identified only by its URL.
 */
package fi.hs.android.common.api.model

data class Video(val url: String)
