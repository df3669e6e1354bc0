/*
 * Robolectric tests of location and permissions: sending a location with its geotags, the remote
 * switch that turns location off, automatic background reporting through the fused provider,
 * clearing the location on the server, and the location and notification permission handlers. A
 * custom Geocoder shadow, registered in @Config, supplies the addresses. The SpnsStub rule
 * registers a device, and the tests read back the locations and clears that device receives.
 */
package com.zallavex.spns.client.android

import android.Manifest.permission.ACCESS_BACKGROUND_LOCATION
import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import java.util.Locale
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SPNSLocationTest.AddressesGeocoder::class])
class SPNSLocationTest {
    @get:Rule
    val stub = SpnsStub()

    private val context get() = stub.context

    /**
     * Location requests registered with the fused client; tests read its values and expect it to
     * be empty after disabling.
     */
    private val requests get() = FusedLocationProviderClient.requests

    /** Robolectric's Geocoder shadow keeps its addresses per instance; this one gives every Geocoder these. */
    @Implements(Geocoder::class)
    class AddressesGeocoder {
        /**
         * Ignores the coordinates: every lookup returns up to maxResults of the shared addresses,
         * in order.
         */
        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> = addresses.take(maxResults)

        companion object {
            // Set by a test before the code under test creates its own Geocoder.
            var addresses: List<Address> = emptyList()
        }
    }

    private fun location(latitude: Double, longitude: Double) =
        Location("test").apply { this.latitude = latitude; this.longitude = longitude; accuracy = 12.5f }

    /** Waits for the condition, running what was posted to the main thread (work, broadcasts) meanwhile. */
    private fun awaitIdle(condition: () -> Boolean) = await { shadowOf(Looper.getMainLooper()).idle(); condition() }

    @Test
    fun aSentLocationReachesTheServerRoundedWithItsAccuracyAndTheGeotagsItsPrivacyAllows() {
        // The first address has no postal code, so the expected geotags take it from the second
        // address, while country and area come from the first.
        AddressesGeocoder.addresses = listOf(
            Address(Locale.ROOT).apply { countryCode = "FI"; adminArea = "Uusimaa"; locality = "Helsinki"; subLocality = "Kamppi" },
            Address(Locale.ROOT).apply { countryCode = "SE"; postalCode = "00100"; adminArea = "Other"; subAdminArea = "Helsinki region" })
        val (spns, device) = stub.registered()
        // With three decimals, 60.16987 rounds to 60.170 and 24.93841 to 24.938, hence 60.17 and
        // 24.938 below.
        spns.setLocationPrivacyDecimals(3)
        // At this privacy level the expected geotags keep country, postal code and administrative
        // area, and leave out locality, sub-locality and sub-administrative area.
        spns.setLocationGeotagPrivacy(SPNSGeotagPrivacy.ADMINISTRATIVE_AREA)

        spns.sendLocation(location(60.16987, 24.93841))

        awaitIdle { device.locations.isNotEmpty() }
        val geotags = mapOf("countryCode" to "FI", "postalCode" to "00100", "administrativeArea" to "Uusimaa")
        assertEquals(mapOf("latitude" to 60.17, "longitude" to 24.938, "accuracy" to 12.5, "geotags" to geotags), device.locations.single())
    }

    @Test
    fun locationSendingTurnedOffByTheRemoteConfigurationSendsNothing() {
        stub.app.maxAgeSeconds = 0
        val (spns, device) = stub.registered()
        // The server turns location off only after registration, while the client still has it on.
        stub.app.configuration = stub.app.configuration + ("location" to mapOf("enabled" to false))

        // Enabled when sent: the worker's configuration update turns it off before the call.
        spns.sendLocation(location(60.16987, 24.93841))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(stub.ping(spns))
        // By now the client has location switched off.
        assertFalse(spns.isLocationEnabled)
        // Off: neither a location nor monitoring goes ahead.
        spns.sendLocation(location(60.16987, 24.93841))
        spns.enableAutomaticBackgroundLocationReporting()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(stub.ping(spns))

        // No location reached the device, no location request was logged, and no provider request
        // was made.
        assertTrue(device.locations.isEmpty())
        assertTrue(stub.spns.log.none { "/location/" in it })
        assertTrue(requests.isEmpty())
    }

    @Test
    fun backgroundReportingRequestsUpdatesOnceSendsWhatTheProviderDeliversAndStopsOnDisable() {
        val (spns, device) = stub.registered()
        // Accuracy 100 is expected back as the request's priority.
        spns.setLocationAccuracy(100)

        spns.enableAutomaticBackgroundLocationReporting()
        await { requests.isNotEmpty() }
        val request = requests.values.single()
        // Enabling again must reuse the registered request, not add another.
        spns.enableAutomaticBackgroundLocationReporting()
        assertNull(stub.ping(spns))
        assertSame(request, requests.values.single())
        assertEquals(100, request.priority)
        // Expected spacing: at least 500 m and one minute between updates, with a 15-minute
        // interval.
        assertEquals(500f, request.minUpdateDistanceMeters)
        assertEquals(TimeUnit.MINUTES.toMillis(15), request.intervalMillis)
        assertEquals(TimeUnit.MINUTES.toMillis(1), request.minUpdateIntervalMillis)

        // A fix delivered by the provider is sent like a manual one. It is expected rounded to
        // 60.17 and 24.938, although this test sets no decimals.
        LocationServices.getFusedLocationProviderClient(context).setMockLocation(location(60.16987, 24.93841))
        awaitIdle { device.locations.isNotEmpty() }
        val sent = device.locations.single() as Map<*, *>
        assertEquals(listOf(60.17, 24.938), listOf(sent["latitude"], sent["longitude"]))

        spns.disableAutomaticBackgroundLocationReporting()
        // Disabling removes the provider request asynchronously and clears the flag.
        await { requests.isEmpty() }
        assertFalse(spns.isAutomaticBackgroundLocationReportingEnabled)
    }

    @Test
    fun clearingTheLocationReachesTheServer() {
        val (_, device) = stub.registered()
        // Seeds a stored location so the clear can be seen to remove it.
        device.locations.add(mapOf("latitude" to 60.17))

        SPNSLocationManager.getInstance(context).clearUserLocationOnServer(context)

        // A single clear reaches the server and empties the device's locations.
        await { device.locationClears.get() == 1 }
        assertTrue(device.locations.isEmpty())
    }

    @Test
    fun locationPermissionStateComesFromGrantResultsAndDecidesWhatIsRequested() {
        // Builds a grant result from permission and outcome pairs, in the form
        // onRequestPermissionsResult receives them.
        fun result(vararg grants: Pair<String, Int>) = SPNSLocationPermissionHandler.getLocationPermissionResult(
            grants.map { it.first }.toTypedArray(), grants.map { it.second }.toIntArray())
        // Coarse access alone is enough for foreground access.
        assertEquals(SPNSLocationPermissionState.FOREGROUND_ONLY,
            result(ACCESS_FINE_LOCATION to PERMISSION_DENIED, ACCESS_COARSE_LOCATION to PERMISSION_GRANTED))
        assertEquals(SPNSLocationPermissionState.ALL_GRANTED,
            result(ACCESS_FINE_LOCATION to PERMISSION_GRANTED, ACCESS_BACKGROUND_LOCATION to PERMISSION_GRANTED))
        // The background-only request is made with foreground access granted
        assertEquals(SPNSLocationPermissionState.ALL_GRANTED, result(ACCESS_BACKGROUND_LOCATION to PERMISSION_GRANTED))
        // A denied background request still leaves foreground access.
        assertEquals(SPNSLocationPermissionState.FOREGROUND_ONLY, result(ACCESS_BACKGROUND_LOCATION to PERMISSION_DENIED))

        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Asks for fine location and returns the permissions of the activity's last recorded
        // request. That stays the earlier request when nothing new is asked.
        fun requested(): Array<String>? {
            SPNSLocationPermissionHandler.requestLocationPermissions(activity, ACCESS_FINE_LOCATION, 7)
            return shadowOf(activity).lastRequestedPermission?.requestedPermissions
        }
        // With nothing granted, fine and coarse are asked together.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION), requested())
        shadowOf(activity.application).grantPermissions(ACCESS_COARSE_LOCATION)
        // With foreground access held through coarse, only background is asked next.
        assertArrayEquals(arrayOf(ACCESS_BACKGROUND_LOCATION), requested())
        shadowOf(activity.application).grantPermissions(ACCESS_BACKGROUND_LOCATION)
        // Kept to show that, once everything is granted, neither a fine nor a background call
        // starts a new request.
        val last = shadowOf(activity).lastRequestedPermission
        assertEquals(SPNSLocationPermissionState.ALL_GRANTED,
            SPNSLocationPermissionHandler.getLocationPermissionState(activity, ACCESS_FINE_LOCATION))
        requested()
        SPNSLocationPermissionHandler.requestLocationPermissions(activity, ACCESS_BACKGROUND_LOCATION, 7)
        assertSame(last, shadowOf(activity).lastRequestedPermission)

        // Android 11 ignores a request of foreground and background together
        shadowOf(activity.application).denyPermissions(ACCESS_COARSE_LOCATION, ACCESS_BACKGROUND_LOCATION)
        // Under SDK R, with nothing granted, the expected request is fine location alone, unlike
        // the fine-and-coarse request at the start.
        assertArrayEquals(arrayOf(ACCESS_FINE_LOCATION), onSdk(Build.VERSION_CODES.R) { requested() })
    }

    @Test
    fun notificationPermissionIsRequestedWhileMissingUnlessARationaleIsDue() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Counts calls of the rationale callback.
        var rationales = 0

        // Permission missing and no rationale due: POST_NOTIFICATIONS is requested with code 3.
        SPNSNotificationPermissionHandler.requestNotificationPermission(activity, 3) { rationales++ }
        val request = shadowOf(activity).lastRequestedPermission
        assertArrayEquals(arrayOf(POST_NOTIFICATIONS), request.requestedPermissions)
        assertEquals(3, request.requestCode)

        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(POST_NOTIFICATIONS, true)
        // With a rationale due, the callback runs and no request is made.
        SPNSNotificationPermissionHandler.requestNotificationPermission(activity, 4) { rationales++ }
        shadowOf(activity.application).grantPermissions(POST_NOTIFICATIONS)
        // Once granted, neither a request nor the callback follows.
        SPNSNotificationPermissionHandler.requestNotificationPermission(activity, 5) { rationales++ }

        assertEquals(1, rationales)
        // The last request is still the first one, with code 3.
        assertSame(request, shadowOf(activity).lastRequestedPermission)
        assertTrue(SPNSNotificationPermissionHandler.hasNotificationPermission(activity))
    }
}
