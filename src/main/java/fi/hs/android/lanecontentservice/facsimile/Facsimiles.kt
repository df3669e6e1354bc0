package fi.hs.android.lanecontentservice.facsimile

import android.content.Context
import com.sanoma.android.time.Duration
import mu.KotlinLogging

internal val logger = KotlinLogging.logger {}

/** The Editions feed is updated at most this often. */
internal val MAX_FEED_UPDATE_INTERVAL = Duration.ofSeconds(15 * 60L)

/** How far the Editions reader zooms a page in: further on a phone's small screen than on a tablet's. */
internal fun getMaxZoomFactor(context: Context): Float =
    if (context.resources.configuration.smallestScreenWidthDp >= 600) 3f else 4f
