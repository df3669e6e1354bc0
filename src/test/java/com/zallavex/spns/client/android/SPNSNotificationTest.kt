/*
 * Robolectric tests that push messages from the stub server through the SDK's messaging service
 * and check two things: what reaches the notification manager, and which delivery events the
 * server records. Each test first registers a device through the SpnsStub rule. It then calls
 * deliver to build the message data and hand it over. Finally it reads posted notifications from
 * the shadow notification manager and the events from the device's deliveries. Statuses reach the
 * server asynchronously, so event checks poll with await instead of asserting once.
 * AppNotificationBuilder supplies a content intent, one action and a channel group for the tests
 * that need them.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Looper
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.SpnsRoutes
import stubserver.spnsMessage

/** An app's builder: its own tap intent, one action and a channel group. */
class AppNotificationBuilder : BasicPushNotificationBuilder() {
    /**
     * Names a channel group, which the test below Android O expects never to be created.
     */
    override fun getChannelGroupId(context: Context, spnsMessage: SPNSMessage) = "news"

    override fun getChannelGroupName(context: Context, spnsMessage: SPNSMessage) = "News"

    /**
     * Request code 0 with the OPEN action; the tap test checks that the proxy activity ends up
     * starting this action.
     */
    override fun getContentIntent(context: Context, spnsMessage: SPNSMessage): PendingIntent =
        PendingIntent.getActivity(context, 0, Intent(OPEN), PendingIntent.FLAG_IMMUTABLE)

    /**
     * A single action with request code 1 and its own intent; tapping it is expected to come back
     * as the ACTION_1 event.
     */
    override fun getActions(context: Context, spnsMessage: SPNSMessage): List<NotificationCompat.Action> =
        listOf(NotificationCompat.Action(0, "Later", PendingIntent.getActivity(context, 1, Intent("later"), PendingIntent.FLAG_IMMUTABLE)))

    companion object {
        // Compared with the action of the activity the proxy starts after a tap.
        const val OPEN = "fi.hs.android.OPEN_ARTICLE"
    }
}

@RunWith(RobolectricTestRunner::class)
class SPNSNotificationTest {
    /**
     * Gives each test fresh SDK singletons, synchronous WorkManager and a running stub server.
     */
    @get:Rule
    val stub = SpnsStub()

    private val context get() = stub.context

    /**
     * A getter, so each read lists every notification posted so far in the test.
     */
    private val posted: List<Notification>
        get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /** The stub server writes the message; the host hands it to the SDK's messaging service. */
    private fun deliver(device: SpnsRoutes.Device, requestId: Long, title: String, text: String): Map<String, String> {
        // Besides title and text, the data carries one more custom key whose value has a space and
        // an ampersand.
        val data = spnsMessage(device, requestId, mapOf("SPNS-Message-Title" to title, "SPNS-Message-Text" to text, "section" to "sport & games"))
        // Calls onMessageReceived directly on a Robolectric-built service, the way the host would
        // on an incoming message.
        Robolectric.setupService(SPNSFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(data))
        // Runs whatever the SDK posted to the main looper, so the notification is posted before
        // the assertions.
        shadowOf(Looper.getMainLooper()).idle()
        // Returned so the encryption test can inspect the raw payload.
        return data
    }

    /** "request event" of each status the server received. */
    private fun events(device: SpnsRoutes.Device) =
        device.deliveries.map { it as Map<*, *>; "${(it["request"] as Number).toLong()} ${it["event"]}" }.toSet()

    /**
     * Null when the extra is absent; otherwise the CharSequence as a String.
     */
    private fun Notification.text(key: String) = extras.getCharSequence(key)?.toString()

    @Test
    fun aMessagePostsItsTitleAndTextAndIsReportedReceived() {
        val (_, device) = stub.registered()

        deliver(device, 41, "Breaking news", "Read all about it")

        val notification = posted.single()
        assertEquals("Breaking news", notification.text(Notification.EXTRA_TITLE))
        assertEquals("Read all about it", notification.text(Notification.EXTRA_TEXT))
        // A nonzero resource id shows a small icon was set, which posting requires.
        assertNotEquals(0, notification.smallIcon.resId)
        // RECEIVED is reported asynchronously, so this polls for up to 10 s.
        await { events(device) == setOf("41 RECEIVED") }
    }

    @Test
    fun belowAndroidOTheMessageIsPostedWithNoChannelOrGroup() {
        val (spns, device) = stub.registered()
        spns.notificationBuilder = AppNotificationBuilder::class.java
        // Only deliver runs with API 25 reported; notification channels exist from API 26, and the
        // real version is restored afterwards.
        onSdk(Build.VERSION_CODES.N_MR1) { deliver(device, 42, "Older", "phone") }

        assertEquals("Older", posted.single().text(Notification.EXTRA_TITLE))
        val manager = context.getSystemService(NotificationManager::class.java)!!
        // Neither a channel nor a group is created, even though the builder names a group.
        assertTrue(manager.notificationChannels.isEmpty() && manager.notificationChannelGroups.isEmpty())
    }

    @Test
    fun inQuietTimeOrWithNoPushNotificationBuilderNothingIsPostedButReceivedIsReported() {
        val (spns, device) = stub.registered()
        val now = SPNSClockTime(Calendar.getInstance()).totalMinutes
        // Start is now minus 2 and end is now plus 2, both modulo 1440. For example, now = 0 gives
        // 1438 to 2, a window that wraps midnight and still contains now.
        spns.enableQuietTime(SPNSQuietTime(SPNSClockTime((now + 1438) % 1440), SPNSClockTime((now + 2) % 1440)))
        deliver(device, 1, "Quiet", "Not now")
        // Quiet time is switched off first, so that only the NoPushNotificationBuilder holds back
        // the second message.
        spns.disableQuietTime()
        spns.notificationBuilder = NoPushNotificationBuilder::class.java
        deliver(device, 2, "None", "Not shown")

        // Neither message is posted, yet both must still be reported as received.
        assertTrue(posted.isEmpty())
        await { events(device) == setOf("1 RECEIVED", "2 RECEIVED") }
    }

    @Test
    fun tapActionAndDismissReportTheirEventsAndTheTapOpensTheAppsIntentThroughTheProxy() {
        val (spns, device) = stub.registered()
        spns.notificationBuilder = AppNotificationBuilder::class.java
        deliver(device, 7, "Tap", "or dismiss")
        val notification = posted.single()

        // Creates the proxy activity with the intent saved in the content PendingIntent, which is
        // what a tap would send.
        Robolectric.buildActivity(SPNSProxyActivity::class.java, shadowOf(notification.contentIntent).savedIntent).create()
        // The proxy forwards to the builder's own content intent, whose action is OPEN.
        assertEquals(AppNotificationBuilder.OPEN, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.action)
        // Both the action intent and the delete intent are started on the statistics service,
        // which reports ACTION_1 and DISMISSED.
        for (statistics in listOf(notification.actions.single().actionIntent, notification.deleteIntent)) {
            Robolectric.buildService(SPNSPushHandlerStatisticsIntentService::class.java, shadowOf(statistics).savedIntent)
                .create().startCommand(0, 1)
        }

        await { events(device) == setOf("7 RECEIVED", "7 OPENED", "7 ACTION_1", "7 DISMISSED") }
    }

    @Test
    fun aServerErrorKeepsTheStatusesPendingWithItsStatusCodeUntilALaterSuccessSendsThem() {
        val (spns, device) = stub.registered()
        val preferences = SPNSPreferences.getInstance(context)
        // Stores a pending OPENED status for request 5 before anything is sent; the later event
        // checks show it never reaches the server.
        val expired = SPNSDeliveryStatisticsStatus(5, SPNSDeliveryStatisticsEvent.OPENED, 0)
        preferences.setPendingDeliveryStatuses(listOf(expired))
        // With the device gone, the server answers the statuses with 404.
        stub.spns.devices.remove(device.secret)

        deliver(device, 8, "Kept", "until sent")
        // Waits until the single remaining pending status has gained details from the failed send.
        await { preferences.getPendingDeliveryStatuses().singleOrNull()?.toJson()?.optJSONObject("details") != null }
        assertEquals("404", preferences.getPendingDeliveryStatuses().single()!!.toJson().getJSONObject("details")["status"])

        // Restoring the device lets the next send succeed; sending OPENED also flushes the pending
        // RECEIVED.
        stub.spns.devices[device.secret] = device
        spns.sendDeliveryStatistics(8, SPNSDeliveryStatisticsEvent.OPENED)
        await { events(device) == setOf("8 RECEIVED", "8 OPENED") }
        val statuses = device.deliveries.associate { it as Map<*, *>; it["event"] to (it["details"] as Map<*, *>?)?.get("status") }
        // The late RECEIVED keeps its 404 from the failure, while the fresh OPENED carries no
        // details.
        assertEquals(mapOf("RECEIVED" to "404", "OPENED" to null), statuses)
        await { preferences.getPendingDeliveryStatuses().isEmpty() }
    }

    @Test
    fun anEncryptedMessageShowsItsDecryptedText() {
        // Encryption is switched on before registered(), so the configuration the SDK loads
        // already has it enabled.
        stub.app.configuration = stub.app.configuration + ("encryption" to mapOf("enabled" to true))
        val (_, device) = stub.registered()

        val data = deliver(device, 9, "Sealed", "Secret text")

        // The stub server sends the text encrypted, so no raw data value holds the plain words.
        assertFalse(data.values.any { "Secret" in it })
        assertEquals("Sealed", posted.single().text(Notification.EXTRA_TITLE))
        assertEquals("Secret text", posted.single().text(Notification.EXTRA_TEXT))
    }
}
