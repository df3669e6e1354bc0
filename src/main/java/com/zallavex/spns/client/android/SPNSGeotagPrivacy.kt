package com.zallavex.spns.client.android

/**
 * How much of a location's geotags is sent, from the coarsest level to the finest. A level keeps
 * its own field and those of the levels before it; the country code is always kept.
 */
enum class SPNSGeotagPrivacy {
    COUNTRY,
    POSTAL_CODE,
    ADMINISTRATIVE_AREA,
    SUB_ADMINISTRATIVE_AREA,
    LOCALITY,
    SUB_LOCALITY
}
