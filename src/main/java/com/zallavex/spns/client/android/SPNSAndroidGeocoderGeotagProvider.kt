/*
 * Reverse-geocodes a location with the platform Geocoder and merges up to five returned addresses
 * into one SPNSGeotags. getGeotags fetches the addresses, createGeotagInformation walks them in
 * returned order, and updateInformation fills each still-empty field from the current address.
 * Null means no address or an I/O failure.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location

import java.io.IOException
import java.util.Locale

class SPNSAndroidGeocoderGeotagProvider : SPNSGeotagProvider {

    override fun getGeotags(context: Context, location: Location): SPNSGeotags? {
        return try {
            val geocoder = Geocoder(context, Locale.ROOT)
            // Asking for several results lets later addresses supply fields the first one lacks.
            val addresses = geocoder.getFromLocation(
                location.latitude,
                location.longitude,
                5
            )


            if (addresses.isNullOrEmpty()) {
                null
            } else {
                createGeotagInformation(addresses)
            }
        } catch (e: IOException) {
            // An I/O failure of the lookup gives the same null result as finding no address.
            null
        }

    }

    private fun createGeotagInformation(addresses: List<Address>): SPNSGeotags {
        val geotags = SPNSGeotags()

        for (address in addresses) {
            updateInformation(geotags, address)
        }

        return geotags
    }

    private fun updateInformation(geotags: SPNSGeotags, address: Address) {
        // A filled field is never overwritten, so the earliest non-empty value wins; if address
        // one lacks a postal code and address two has one, the result keeps address one's locality
        // but takes address two's postal code.
        if (geotags.countryCode.isNullOrEmpty() && !address.countryCode.isNullOrEmpty()) {
            geotags.countryCode = address.countryCode
        }
        if (geotags.postalCode.isNullOrEmpty() && !address.postalCode.isNullOrEmpty()) {
            geotags.postalCode = address.postalCode
        }
        if (geotags.administrativeArea.isNullOrEmpty() && !address.adminArea.isNullOrEmpty()) {
            geotags.administrativeArea = address.adminArea
        }
        if (geotags.subAdministrativeArea.isNullOrEmpty() && !address.subAdminArea.isNullOrEmpty()) {
            geotags.subAdministrativeArea = address.subAdminArea
        }
        if (geotags.locality.isNullOrEmpty() && !address.locality.isNullOrEmpty()) {
            geotags.locality = address.locality
        }
        if (geotags.subLocality.isNullOrEmpty() && !address.subLocality.isNullOrEmpty()) {
            geotags.subLocality = address.subLocality
        }
    }
}
