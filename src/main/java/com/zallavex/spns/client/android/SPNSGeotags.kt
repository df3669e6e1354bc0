package com.zallavex.spns.client.android

import java.util.Locale

/**
 * Geographic tags describing a location that may be sent to the SPNS server.
 */
data class SPNSGeotags(
    var countryCode: String? = null,
    var administrativeArea: String? = null,
    var subAdministrativeArea: String? = null,
    var locality: String? = null,
    var subLocality: String? = null,
    var postalCode: String? = null
) {

    /**
     * A human readable representation of these geotags.
     *
     * @return a description of the geotags
     */
    override fun toString(): String {
        // Locale.ROOT keeps the output the same whatever the device locale is. Null fields print
        // as "null".
        return String.format(
            Locale.ROOT,
            "[CC=%s, AA=%s, SAA=%s, L=%s, SL=%s, PC=%s]",
            countryCode,
            administrativeArea,
            subAdministrativeArea,
            locality,
            subLocality,
            postalCode
        )
    }
}
