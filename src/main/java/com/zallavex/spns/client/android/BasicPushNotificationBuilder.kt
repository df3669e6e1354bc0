/*
 * Answers each notification setting with a fixed value or null. Only the title, text, channel
 * name, small icon and tap target come from the message or the app. Every getter is an open
 * override, so a subclass can change one setting and keep the rest.
 */
package com.zallavex.spns.client.android

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

/**
 * The default builder: the message's title and text on one channel named after the app, with the
 * app's icon; a tap opens the app's launch activity with the message as its data URI.
 */
open class BasicPushNotificationBuilder : CustomPushNotificationBuilder() {

    /**
     * Returns no actions. The other null getters below likewise supply no value for their setting.
     */
    override fun getActions(context: Context, spnsMessage: SPNSMessage): List<NotificationCompat.Action>? = null

    override fun getAudioAttributes(context: Context, spnsMessage: SPNSMessage): AudioAttributes? = null

    override fun getBadgeIconType(context: Context, spnsMessage: SPNSMessage): Int? = null

    override fun getCategory(context: Context, spnsMessage: SPNSMessage): String? = null

    /**
     * Channel color 0 pairs with channel lights turned off in isChannelLightsEnabled.
     */
    override fun getChannelColor(context: Context, spnsMessage: SPNSMessage): Int = 0

    override fun getChannelDescription(context: Context, spnsMessage: SPNSMessage): String? = null

    override fun getChannelGroupId(context: Context, spnsMessage: SPNSMessage): String? = null

    override fun getChannelGroupName(context: Context, spnsMessage: SPNSMessage): CharSequence? = null

    /**
     * A fixed id puts every message on one channel, whose visible name is the app's label.
     */
    override fun getChannelId(context: Context, spnsMessage: SPNSMessage): String = "spns_default"

    override fun getChannelName(context: Context, spnsMessage: SPNSMessage): String =
        context.applicationInfo.loadLabel(context.packageManager).toString()

    override fun getColor(context: Context, spnsMessage: SPNSMessage): Int? = null

    override fun getContentIntent(context: Context, spnsMessage: SPNSMessage): PendingIntent? {
        // An app with no launch activity gets no tap action.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return null
        // Setting the message as the intent's data URI is what carries the message to the opened
        // activity.
        intent.data = spnsMessage.toDataUri()
        // The message's hashCode is the request code. Messages with different hash codes get
        // separate PendingIntents. Equal ones share one, and FLAG_UPDATE_CURRENT swaps in the
        // newer data URI.
        return PendingIntent.getActivity(context, spnsMessage.hashCode(), intent,
            SPNSCommonUtility.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false))
    }

    override fun getCustomBigContentView(context: Context, spnsMessage: SPNSMessage): RemoteViews? = null

    override fun getCustomContentView(context: Context, spnsMessage: SPNSMessage): RemoteViews? = null

    override fun getCustomHeadsUpContentView(context: Context, spnsMessage: SPNSMessage): RemoteViews? = null

    override fun getCustomSound(context: Context, spnsMessage: SPNSMessage): Uri? = null

    override fun getGroup(context: Context, spnsMessage: SPNSMessage): String? = null

    override fun getLargeIcon(context: Context, spnsMessage: SPNSMessage): Bitmap? = null

    /**
     * Importance applies to the channel and priority to the notification; both stay at the
     * platform default.
     */
    override fun getNotificationImportance(context: Context, spnsMessage: SPNSMessage): Int =
        NotificationManager.IMPORTANCE_DEFAULT

    override fun getPriority(context: Context, spnsMessage: SPNSMessage): Int? = NotificationCompat.PRIORITY_DEFAULT

    /**
     * The small icon is the app's own icon resource from its application info.
     */
    override fun getSmallIcon(context: Context, spnsMessage: SPNSMessage): Int? = context.applicationInfo.icon

    override fun getSound(context: Context, spnsMessage: SPNSMessage): Uri? = null

    /**
     * BigTextStyle lets the same text that getText gives expand beyond one line.
     */
    override fun getStyle(context: Context, spnsMessage: SPNSMessage): NotificationCompat.Style? =
        NotificationCompat.BigTextStyle().bigText(spnsMessage.text)

    override fun getText(context: Context, spnsMessage: SPNSMessage): CharSequence? = spnsMessage.text

    override fun getTitle(context: Context, spnsMessage: SPNSMessage): CharSequence? = spnsMessage.title

    override fun getVibrationPattern(context: Context, spnsMessage: SPNSMessage): LongArray? = null

    override fun getVisibility(context: Context, spnsMessage: SPNSMessage): Int? = null

    /**
     * Badge, vibration and sound are on. Lights are off for both the channel and the notification.
     */
    override fun isBadgeEnabled(context: Context, spnsMessage: SPNSMessage): Boolean = true

    override fun isChannelLightsEnabled(context: Context, spnsMessage: SPNSMessage): Boolean = false

    override fun isGroupSummary(context: Context, spnsMessage: SPNSMessage): Boolean? = null

    override fun isOngoing(context: Context, spnsMessage: SPNSMessage): Boolean? = null

    override fun isVibrationEnabled(context: Context, spnsMessage: SPNSMessage): Boolean = true

    override fun shouldPlaySound(context: Context, spnsMessage: SPNSMessage): Boolean = true

    override fun shouldShowLights(context: Context, spnsMessage: SPNSMessage): Boolean = false

    override fun shouldShowSmallIcon(context: Context, spnsMessage: SPNSMessage): Boolean = true

    override fun shouldVibrate(context: Context, spnsMessage: SPNSMessage): Boolean = true
}
