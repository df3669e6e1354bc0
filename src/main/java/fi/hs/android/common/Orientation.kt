package fi.hs.android.common

import android.content.Context
import android.content.res.Configuration

/** The screen orientation as analytics reports it; an undefined one reports nothing. */
enum class Orientation(private val value: String) {
    PORTRAIT("portrait"),
    LANDSCAPE("landscape"),
    UNDEFINED("");

    override fun toString(): String = value
}

fun Context.getOrientation(): Orientation = when (resources.configuration.orientation) {
    Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
    Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
    else -> Orientation.UNDEFINED
}
