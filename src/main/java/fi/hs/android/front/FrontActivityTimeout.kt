/*
 * Waits splashTimeout seconds, logs, then disposes any consent client present.
 */
package fi.hs.android.front

import kotlinx.coroutines.delay

internal suspend fun FrontActivity.awaitTimeout(splashTimeout: Int) {
    delay(splashTimeout * 1_000L) //millis
    logger.debug("timeout reached")
    consentClient?.dispose()
}
