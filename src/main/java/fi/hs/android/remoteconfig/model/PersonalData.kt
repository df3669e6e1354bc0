/*
 * Personal-data timings parsed by Moshi in whole seconds and exposed as Duration observables that
 * never change.
 */
package fi.hs.android.remoteconfig.model

import com.sanoma.android.time.Duration
import com.squareup.moshi.JsonClass
import fi.hs.android.common.api.config.RemoteConfig
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.immutableObservable

@JsonClass(generateAdapter = true)
data class PersonalData(
    val refreshIntervalSeconds: Long,
    val randomizedDelayRangeSeconds: Long,
) : RemoteConfig.PersonalData {
    /**
     * Each read builds a new fixed observable from the seconds, e.g. 3600 gives a one-hour
     * Duration.
     */
    override val refreshInterval: Observable<Duration>
        get() = immutableObservable(Duration.ofSeconds(refreshIntervalSeconds))
    override val randomizedDelayRange: Observable<Duration>
        get() = immutableObservable(Duration.ofSeconds(randomizedDelayRangeSeconds))
}
