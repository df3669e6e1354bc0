/*
 * A picture, known only by the URL it is loaded from.
 */
package fi.hs.android.common.api.model

interface Picture {
    val url: String
}
