/*
 * Robolectric tests of the SPNS entry points against the stub server. They cover creation from
 * properties, remote configuration and its HTTP cache, registration and tag edits, ping
 * throttling, quiet time, migration of legacy preferences, and refusal of bad input. Most tests
 * call stub.connect first so that SPNSPreferences point at the stub, and then call
 * SPNS.getInstance. Asynchronous results are awaited through the stub's ping and serverTags
 * latches or through await.
 */
package com.zallavex.spns.client.android

import android.os.Bundle
import android.os.Parcel
import java.util.Calendar
import java.util.Properties
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SPNSTest {
    @get:Rule
    val stub = SpnsStub()

    private val context get() = stub.context

    /**
     * A getter, so each use fetches the preferences singleton that exists after the rule has reset
     * the SDK.
     */
    private val preferences get() = SPNSPreferences.getInstance(context)

    @Test
    fun getInstanceStoresThePropertiesAndAppliesTheRemoteConfiguration() {
        // Location is turned off in the remote configuration, which the first ping fetches.
        stub.app.configuration = stub.app.configuration + ("location" to mapOf("enabled" to false))
        stub.connect()
        val spns = SPNS.getInstance(context)
        assertNull(stub.ping(spns))

        // The sender and secret come from the app's spns.properties, which is the same secret the
        // stub registered the app with.
        assertEquals(SPNSConfiguration("000000000000", stub.app.secret, false), preferences.spnsConfiguration)
        assertFalse(spns.isLocationEnabled)
        // In-app stays enabled because the configuration changes only location.
        assertTrue(spns.isInAppEnabled)
    }

    @Test
    fun committedTagsRegisterTheDeviceAndARemovalUpdatesIt() {
        stub.connect()
        val spns = SPNS.getInstance(context)
        spns.editRegistration().enablePush().addTag("news").addTag("sport").commit()
        // Commit registers in the background, so this waits until the device secret is stored.
        await { spns.deviceSecret != null }
        val device = stub.spns.devices.values.single()
        assertEquals(setOf("news", "sport"), device.tags)
        assertEquals(spns.registrationId, device.token)
        assertEquals(device.secret, spns.deviceSecret)
        assertTrue(device.pushEnabled)

        spns.editRegistration().removeTag("news").commit()
        await { device.tags == setOf("sport") }
        // Removing a tag updates the existing device rather than registering a second one.
        assertEquals(1, stub.spns.devices.size)
    }

    @Test
    fun pingRegistersFirstAndPingsWhenNoneWasSentLately() {
        stub.connect()
        val spns = SPNS.getInstance(context)
        // The first ping registers the device instead of pinging, so the ping count stays 0.
        assertNull(stub.ping(spns))
        val device = stub.spns.devices.values.single()
        assertEquals(0, device.pings.get())

        // A second ping right after the first is skipped.
        assertNull(stub.ping(spns))
        assertEquals(0, device.pings.get())

        // Setting lastPingDate to 0 makes the last ping look old, so the next call really pings.
        preferences.run { putLong("lastPingDate", 0L); apply() }
        assertNull(stub.ping(spns))
        assertEquals(1, device.pings.get())
    }

    @Test
    fun serverTagsAreTheOnesTheServerHolds() {
        val (spns, device) = stub.registered()
        // The tags are changed only on the server; serverTags must return these rather than any
        // local set.
        device.tags = setOf("set-on-server")

        assertEquals(setOf("set-on-server"), stub.serverTags(spns))
    }

    @Test
    fun quietTimeIsStoredAndCoversTheTimesBetweenItsEnds() {
        stub.connect()
        val spns = SPNS.getInstance(context)
        val now = SPNSClockTime(Calendar.getInstance()).totalMinutes
        // Adding 1440 before the modulo keeps negative offsets in range: now = 1 with offset -2
        // gives 1439.
        fun time(offset: Int) = SPNSClockTime((now + offset + 1440) % 1440)
        val aroundNow = SPNSQuietTime(time(-2), time(2))

        spns.enableQuietTime(aroundNow)
        assertEquals(aroundNow, preferences.quietTime)
        assertTrue(preferences.quietTime!!.isQuietNow)
        // A window from -2 to -3 wraps nearly the whole day, so it contains now; the window from
        // +2 to +3 lies after now and does not.
        assertTrue(SPNSQuietTime(time(-2), time(-3)).isQuietNow)
        assertFalse(SPNSQuietTime(time(2), time(3)).isQuietNow)

        spns.disableQuietTime()
        assertNull(preferences.quietTime)
    }

    @Test
    fun legacyPreferencesAreMigratedWhenThePreferencesAreCreated() {
        val calendar = Calendar.getInstance()
        // Mutates the one shared calendar and returns today's time at hour:30 in milliseconds.
        fun at(hour: Int) = calendar.apply { set(Calendar.HOUR_OF_DAY, hour); set(Calendar.MINUTE, 30) }.timeInMillis
        val legacy = Bundle().apply {
            putBoolean("quietTimeEnabled", true)
            putLong("quietStartTime", at(22))
            putLong("quietEndTime", at(7))
            // The 192-character tag exceeds the 191 limit and is dropped during migration.
            putStringArray("tags", arrayOf("news", "x".repeat(192)))
        }
        val parcel = Parcel.obtain()
        legacy.writeToParcel(parcel, 0)
        // The legacy preferences are a parcelled Bundle in the push.prefs file, and reading
        // preferences triggers the migration.
        context.openFileOutput("push.prefs", 0).use { it.write(parcel.marshall()) }
        parcel.recycle()
        // Legacy shared preferences: gcmSender is expected to move to fcmSender and the other two
        // keys to disappear.
        context.getSharedPreferences("SPNS client SDK for Android", 0).edit()
            .putString("gcmSender", "1234").putString("quietTimeZone", "UTC").putBoolean("vibrate", true).commit()

        // The legacy millisecond times become clock times of 22:30 and 07:30.
        assertEquals(SPNSQuietTime(SPNSClockTime(22, 30), SPNSClockTime(7, 30)), preferences.quietTime)
        assertEquals(setOf("news"), preferences.tags)
        // Migrated data is marked dirty.
        assertTrue(preferences.hasDirtyData())
        assertEquals("1234", preferences.fcmSender)
        assertFalse(preferences.isSet("gcmSender") || preferences.isSet("quietTimeZone") || preferences.isSet("vibrate"))
        assertFalse(context.getFileStreamPath("push.prefs").exists())
    }

    @Test
    fun aWrongAppSecretIsRefusedWith401() {
        stub.connect()
        val spns = SPNS.getInstance(context, SPNSConfiguration("000000000000", "not-the-app-secret"))

        val failure = stub.ping(spns)

        // The server refuses the wrong secret with 401, and no device is registered.
        assertEquals(401, (failure as SPNSCommunicationException).responseCode)
        assertTrue(stub.spns.devices.isEmpty())
    }

    @Test
    fun theRemoteConfigurationIsCachedForItsMaxAgeThenRevalidatedAndKeptOnNotModified() {
        stub.app.configuration = stub.app.configuration + ("location" to mapOf("enabled" to false))
        stub.connect()
        val spns = SPNS.getInstance(context)
        assertNull(stub.ping(spns))
        // The first configuration fetch returns 200 and is cached.
        assertEquals(listOf("200"), stub.configurationStatuses())

        stub.expireConfiguration()
        assertNull(stub.ping(spns))
        // Two pings cause only one more configuration request, a 304 revalidation; the second ping
        // uses the refreshed cache.
        assertNull(stub.ping(spns))

        assertEquals(listOf("200", "304"), stub.configurationStatuses())
        // After the 304 the cached values are kept, so location is still off.
        assertFalse(spns.isLocationEnabled)
        assertTrue(spns.isInAppEnabled)
    }

    @Test
    fun aTagOver191CharactersIsRefused() {
        stub.connect()
        // 191 characters are accepted; one more is refused.
        val editor = SPNS.getInstance(context).editRegistration().addTag("x".repeat(191))

        val refused = assertThrows(SPNSTagNameTooLongException::class.java) { editor.addTag("x".repeat(192)) }
        assertEquals(191, refused.tagNameLengthLimit)
    }

    @Test
    fun propertiesWithoutTheSecretAreRefused() {
        // Holds only the sender, without the secret.
        val noSecret = Properties().apply { setProperty("fcmSender", "000000000000") }

        assertThrows(SPNSConfigurationException::class.java) { SPNSConfiguration.createConfigurationFromProperties(noSecret) }
        // getInstance given another properties name fails with the same exception.
        assertThrows(SPNSConfigurationException::class.java) { SPNS.getInstance(context, "missing.properties") }
    }
}
