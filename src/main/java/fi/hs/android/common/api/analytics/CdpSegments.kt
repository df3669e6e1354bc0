package fi.hs.android.common.api.analytics

import info.ljungqvist.yaol.MutableObservable
import info.ljungqvist.yaol.mutableObservable

/** The customer-data-platform segments the user belongs to; none until they are set. */
class CdpSegments {
    val observable: MutableObservable<Set<String>> = mutableObservable(emptySet())
}
