/*
 * Turns an SPNSMessage into an Android notification channel group, a channel and a notification,
 * with subclasses supplying every value through abstract getters that take the context and the
 * message. Each build method first reads all of its values inside one try block, so a
 * RuntimeException from any getter is logged and the result becomes null. Only after that does it
 * check the Android version and look up or register objects in NotificationManager. The
 * companion's buildNotification assembles a NotificationCompat notification. It routes taps
 * through a proxy activity, and action buttons and dismissal through a statistics service. These
 * intents carry the message's request id when one exists.
 */
package com.zallavex.spns.client.android

import android.R
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

/**
 * Subclasses only answer per-message questions; the version checks, NotificationManager
 * registration and statistics wiring stay in this class.
 */
abstract class CustomPushNotificationBuilder : PushNotificationBuilder {

    /**
     * Returns null when a getter throws, when the id or the name is null or empty, or when running
     * below Android O. Otherwise it reuses the registered group with the same id, or registers a
     * new one.
     */
    override fun buildNotificationChannelGroup(context: Context, spnsMessage: SPNSMessage,
                                               notificationManager: NotificationManager) : NotificationChannelGroup? {
        val channelGroupId: String?
        val channelGroupName: CharSequence?
        try {
            channelGroupId = getChannelGroupId(context, spnsMessage)
            channelGroupName = getChannelGroupName(context, spnsMessage)
        } catch (exception: RuntimeException) {
            SPNSLog.w(LOG_TAG, "Failed to build notification channel group. Used channel group will be null", exception)
            return null
        }

        // A group needs both an id and a display name. An empty value for either means no group is
        // used, and so does a version below Android O, which has no channel groups.
        if (channelGroupId.isNullOrEmpty() || channelGroupName.isNullOrEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }

        // Groups match by id only, so an existing group keeps its registered name even if
        // getChannelGroupName now returns a different one. A null list falls through to creating
        // the group.
        val groups = notificationManager.notificationChannelGroups
        var group = groups?.firstOrNull {
            it.id == channelGroupId
        }
        if (group == null) {
            group = NotificationChannelGroup(channelGroupId, channelGroupName)
            notificationManager.createNotificationChannelGroup(group)
        }

        return group
    }

    /**
     * Reads every channel setting before the version check, so a getter failure yields null on any
     * version. Channels are looked up by getChannelId, so one channel exists per id and is reused
     * afterwards. The group is not created here; getChannelGroupId is only written into a new
     * channel.
     */
    override fun buildNotificationChannel(context: Context, spnsMessage: SPNSMessage,
                                          notificationManager: NotificationManager) : NotificationChannel? {
        val channelId: String
        val channelName : String
        val notificationImportance : Int
        val isChannelLightsEnabled: Boolean
        val channelColor: Int
        val channelDescription: String?
        val isBadgeEnabled: Boolean
        val channelGroupId: String?
        val isVibrationEnabled : Boolean
        val vibrationPattern: LongArray?
        val channelSound: Uri?
        val audioAttributes: AudioAttributes?
        try {
            channelId = getChannelId(context, spnsMessage)
            channelName = getChannelName(context, spnsMessage)
            notificationImportance = getNotificationImportance(context, spnsMessage)
            isChannelLightsEnabled = isChannelLightsEnabled(context, spnsMessage)
            channelColor = getChannelColor(context, spnsMessage)
            channelDescription = getChannelDescription(context, spnsMessage)
            isBadgeEnabled = isBadgeEnabled(context, spnsMessage)
            channelGroupId = getChannelGroupId(context, spnsMessage)
            isVibrationEnabled = isVibrationEnabled(context, spnsMessage)
            vibrationPattern = getVibrationPattern(context, spnsMessage)
            channelSound = getSound(context, spnsMessage)
            audioAttributes = getAudioAttributes(context, spnsMessage)
        } catch (exception: RuntimeException) {
            SPNSLog.w(LOG_TAG, "Failed to build notification channel. Used channel will be null", exception)
            return null
        }

        // Channels, and their lookup, only exist from Android O on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }
        // An existing channel is returned unchanged: importance, sound, vibration and the other
        // getter values apply only when the id is new, so changing them for devices that already
        // have the channel takes a different id.
        val existingNotificationChannel: NotificationChannel? = notificationManager.getNotificationChannel(channelId)
        if (existingNotificationChannel != null) {
            return existingNotificationChannel
        }

        val channel = buildChannel(channelId, channelName, notificationImportance, channelDescription, channelGroupId,
                isBadgeEnabled, isChannelLightsEnabled, channelColor, channelSound, audioAttributes, isVibrationEnabled, vibrationPattern)
                ?: return null
        notificationManager.createNotificationChannel(channel)
        return channel
    }

    /**
     * Builds a NotificationChannel without registering it. The local version check keeps the API
     * 26 constructor and setters behind a guard inside this method, which returns null on older
     * versions.
     */
    private fun buildChannel(id: String, name: String, importance: Int, description : String?, groupId: String?,
                             showBadge: Boolean, lightsEnabled: Boolean, lightColor: Int, sound: Uri?,
                             audioAttributes: AudioAttributes?, vibrationEnabled: Boolean, vibrationPattern: LongArray?) : NotificationChannel? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null
        }

        val channel = NotificationChannel(id, name, importance)
        // Null or empty description and group id are left unset rather than written as empty
        // strings.
        if (!description.isNullOrEmpty()) {
            channel.description = description
        }
        if (!groupId.isNullOrEmpty()) {
            channel.group = groupId
        }
        channel.enableLights(lightsEnabled)
        channel.lightColor = lightColor
        channel.setShowBadge(showBadge)

        // A sound is set only with both a Uri and AudioAttributes; if either is null, the channel
        // keeps its default sound.
        if (sound != null && audioAttributes != null) {
            channel.setSound(sound, audioAttributes)
        }
        channel.enableVibration(vibrationEnabled)
        // A null or empty pattern leaves the channel's default pattern, while vibrationEnabled
        // still switches vibration on or off.
        if (vibrationPattern != null && vibrationPattern.isNotEmpty()) {
            channel.vibrationPattern = vibrationPattern
        }
        return channel
    }

    /**
     * Prefers the message's request id, narrowed to Int by keeping its low 32 bits (4294967297
     * gives 1). Without a request id it falls back to the message's hashCode.
     */
    override fun getNextId(spnsMessage: SPNSMessage): Int {
        return spnsMessage.requestId?.toInt() ?: spnsMessage.hashCode()
    }

    override fun buildNotification(context: Context, spnsMessage: SPNSMessage): Notification? {
        // The request id goes into the tap, action and delete intents for statistics. The
        // notificationId here comes from hashCode rather than getNextId, and becomes the request
        // code of the tap PendingIntent.
        val requestId = spnsMessage.requestId
        val notificationId = spnsMessage.hashCode()

        val channelId: String
        val title: CharSequence?
        val text: CharSequence?
        val smallIcon: Int?
        val defaults: Int
        val contentIntent: PendingIntent?
        val largeIcon: Bitmap?
        val actions: List<NotificationCompat.Action>?
        val shouldPlaySound: Boolean
        val customSound: Uri?
        val visibility: Int?
        val category: String?
        val color: Int?
        val groupKey: String?
        val isGroupSummary: Boolean?
        val priority: Int?
        val isOngoing: Boolean?
        val shouldShowSmallIcon: Boolean
        val customContentView: RemoteViews?
        val customBigContentView: RemoteViews?
        val customHeadsUpContentView: RemoteViews?
        val badgeIconType: Int?
        val style: NotificationCompat.Style?
        try {
            // All getters run before anything is built, so a RuntimeException from a subclass
            // leaves no half-built notification. getDefaults, which calls shouldPlaySound,
            // shouldVibrate and shouldShowLights, runs inside this same block.
            channelId = getChannelId(context, spnsMessage)
            title = getTitle(context, spnsMessage)
            text = getText(context, spnsMessage)
            smallIcon = getSmallIcon(context, spnsMessage)
            defaults = getDefaults(context, spnsMessage)
            contentIntent = getContentIntent(context, spnsMessage)
            largeIcon = getLargeIcon(context, spnsMessage)
            actions = getActions(context, spnsMessage)
            // shouldPlaySound is read twice, here and in getDefaults; here it gates whether
            // customSound is applied by the companion builder.
            shouldPlaySound = shouldPlaySound(context, spnsMessage)
            customSound = getCustomSound(context, spnsMessage)
            visibility = getVisibility(context, spnsMessage)
            category = getCategory(context, spnsMessage)
            color = getColor(context, spnsMessage)
            groupKey = getGroup(context, spnsMessage)
            isGroupSummary = isGroupSummary(context, spnsMessage)
            priority = getPriority(context, spnsMessage)
            isOngoing = isOngoing(context, spnsMessage)
            shouldShowSmallIcon = shouldShowSmallIcon(context, spnsMessage)
            customContentView = getCustomContentView(context, spnsMessage)
            customBigContentView = getCustomBigContentView(context, spnsMessage)
            customHeadsUpContentView = getCustomHeadsUpContentView(context, spnsMessage)
            badgeIconType = getBadgeIconType(context, spnsMessage)
            style = getStyle(context, spnsMessage)
        } catch (exception: RuntimeException) {
            SPNSLog.w(LOG_TAG, "Failed to build notification. Notification will be null", exception)
            return null
        }

        return buildNotification(context, channelId, title, text, smallIcon, largeIcon,
                actions, shouldPlaySound, customSound, visibility, category, color, groupKey,
                isGroupSummary, priority, isOngoing, defaults, contentIntent, style,
                requestId, notificationId, shouldShowSmallIcon, customContentView,
                customBigContentView, customHeadsUpContentView, badgeIconType)
    }

    /**
     * The abstract getters are the subclass's customization points. A null from any nullable
     * getter means the matching channel or builder setting is skipped and left at its default.
     */
    abstract fun getActions(context: Context, spnsMessage: SPNSMessage): List<NotificationCompat.Action>?

    abstract fun getAudioAttributes(context: Context, spnsMessage: SPNSMessage): AudioAttributes?

    abstract fun getBadgeIconType(context: Context, spnsMessage: SPNSMessage): Int?

    abstract fun getCategory(context: Context, spnsMessage: SPNSMessage): String?

    abstract fun getChannelColor(context: Context, spnsMessage: SPNSMessage): Int

    /**
     * As with the group id, an empty description is treated the same as null when the channel is
     * built.
     */
    abstract fun getChannelDescription(context: Context, spnsMessage: SPNSMessage): String?

    abstract fun getChannelGroupId(context: Context, spnsMessage: SPNSMessage): String?

    abstract fun getChannelGroupName(context: Context, spnsMessage: SPNSMessage): CharSequence?

    abstract fun getChannelId(context: Context, spnsMessage: SPNSMessage): String

    /**
     * Channel id and name are non-null; the name only matters when the id is not yet registered.
     */
    abstract fun getChannelName(context: Context, spnsMessage: SPNSMessage): String

    /**
     * This is the notification's accent colour, separate from getChannelColor, which sets only the
     * channel's light colour.
     */
    abstract fun getColor(context: Context, spnsMessage: SPNSMessage): Int?

    abstract fun getContentIntent(context: Context, spnsMessage: SPNSMessage): PendingIntent?

    abstract fun getCustomBigContentView(context: Context, spnsMessage: SPNSMessage): RemoteViews?

    abstract fun getCustomContentView(context: Context, spnsMessage: SPNSMessage): RemoteViews?

    abstract fun getCustomHeadsUpContentView(context: Context, spnsMessage: SPNSMessage): RemoteViews?

    abstract fun getCustomSound(context: Context, spnsMessage: SPNSMessage): Uri?

    abstract fun getGroup(context: Context, spnsMessage: SPNSMessage): String?

    abstract fun getLargeIcon(context: Context, spnsMessage: SPNSMessage): Bitmap?

    abstract fun getNotificationImportance(context: Context, spnsMessage: SPNSMessage): Int

    /**
     * Priority here acts on the notification. From Android O on, the channel's importance and its
     * sound and vibration settings govern instead.
     */
    abstract fun getPriority(context: Context, spnsMessage: SPNSMessage): Int?

    abstract fun getSmallIcon(context: Context, spnsMessage: SPNSMessage): Int?

    abstract fun getSound(context: Context, spnsMessage: SPNSMessage): Uri?

    abstract fun getStyle(context: Context, spnsMessage: SPNSMessage): NotificationCompat.Style?

    abstract fun getText(context: Context, spnsMessage: SPNSMessage): CharSequence?

    abstract fun getTitle(context: Context, spnsMessage: SPNSMessage): CharSequence?

    abstract fun getVibrationPattern(context: Context, spnsMessage: SPNSMessage): LongArray?

    abstract fun getVisibility(context: Context, spnsMessage: SPNSMessage): Int?

    abstract fun isBadgeEnabled(context: Context, spnsMessage: SPNSMessage): Boolean

    /**
     * This is the channel-level lights switch read by buildNotificationChannel; shouldShowLights
     * feeds the notification's DEFAULT_LIGHTS flag instead.
     */
    abstract fun isChannelLightsEnabled(context: Context, spnsMessage: SPNSMessage): Boolean

    abstract fun isGroupSummary(context: Context, spnsMessage: SPNSMessage): Boolean?

    open fun isMutable(context: Context, spnsMessage: SPNSMessage): Boolean {
        return false
    }

    /**
     * Null leaves the builder's default, while true marks the notification ongoing.
     */
    abstract fun isOngoing(context: Context, spnsMessage: SPNSMessage): Boolean?

    abstract fun isVibrationEnabled(context: Context, spnsMessage: SPNSMessage): Boolean

    /**
     * Besides adding DEFAULT_SOUND through getDefaults, returning false here drops
     * getCustomSound's Uri in the companion builder.
     */
    abstract fun shouldPlaySound(context: Context, spnsMessage: SPNSMessage): Boolean

    /**
     * shouldShowLights and shouldVibrate are read only by getDefaults, and each adds one DEFAULT_
     * flag.
     */
    abstract fun shouldShowLights(context: Context, spnsMessage: SPNSMessage): Boolean

    /**
     * False hides the right-side icon on versions up to M through hideNotificationSmallIcon.
     */
    abstract fun shouldShowSmallIcon(context: Context, spnsMessage: SPNSMessage): Boolean

    abstract fun shouldVibrate(context: Context, spnsMessage: SPNSMessage): Boolean

    /**
     * Combines the three switches into Notification.DEFAULT_ bits. For example, sound and
     * vibration on with lights off gives DEFAULT_SOUND or DEFAULT_VIBRATE, and all three off gives
     * 0, which requests no defaults.
     */
    private fun getDefaults(context: Context, spnsMessage: SPNSMessage) : Int {
        var defaultFlags : Int = 0
        if (shouldPlaySound(context, spnsMessage)) {
            defaultFlags = defaultFlags or Notification.DEFAULT_SOUND
        }
        if (shouldVibrate(context, spnsMessage)) {
            defaultFlags = defaultFlags or Notification.DEFAULT_VIBRATE
        }
        if (shouldShowLights(context, spnsMessage)) {
            defaultFlags = defaultFlags or Notification.DEFAULT_LIGHTS
        }
        return defaultFlags
    }

    companion object {

        private const val LOG_TAG = "CustomPushNotificationBuilder"

        /**
         * These are the extra keys shared by the tap proxy intent, the action intents and the
         * delete intent; the receiving activity and service must read the same keys.
         */
        private const val LAUNCH_INTENT_FIELD_PENDING_INTENT = "com.zallavex.spns.client.android.pendingIntent"
        private const val LAUNCH_INTENT_FIELD_REQUEST_ID = "com.zallavex.spns.client.android.requestId"
        private const val LAUNCH_INTENT_FIELD_STATISTICS_TYPE = "com.zallavex.spns.client.android.statisticsType"

        /**
         * Lives in the companion, so it needs no builder instance; every argument comes from the
         * getters, and null or empty values skip the matching setter.
         */
        fun buildNotification(context: Context, channelId: String, title: CharSequence?, text: CharSequence?,
                              smallIcon: Int?, largeIcon: Bitmap?, actions: List<NotificationCompat.Action>?,
                              shouldPlaySound: Boolean, sound: Uri?, visibility: Int?, category: String?,
                              color: Int?, groupKey: String?, isGroupSummary: Boolean?,
                              priority: Int?, isOngoing: Boolean?, defaults: Int, contentIntent: PendingIntent?,
                              style: NotificationCompat.Style?, requestId: Long?, notificationId: Int,
                              shouldShowSmallIcon: Boolean, contentView: RemoteViews?,
                              bigContentView: RemoteViews?, headsUpContentView: RemoteViews?,
                              badgeIconType: Int?) : Notification {

            val builder = NotificationCompat.Builder(context, channelId)
            title?.let {
                builder.setContentTitle(title)
            }
            // The text also serves as the ticker text.
            if (text != null) {
                builder.setContentText(text)
                builder.setTicker(text)
            }
            smallIcon?.let {
                builder.setSmallIcon(smallIcon)
            }
            largeIcon?.let {
                builder.setLargeIcon(largeIcon)
            }
            // Each action is replaced by a statistics-reporting copy, and its position in the list
            // decides which event it reports.
            actions?.let {
                if (it.isNotEmpty()) {
                    for (i in it.indices) {
                        builder.addAction(createMeasurableAction(context, i, it[i], requestId))
                    }
                }
            }
            // The custom Uri is applied only when sound is wanted; the DEFAULT_SOUND bit is set
            // separately, through setDefaults further down.
            if (shouldPlaySound && sound != null) {
                builder.setSound(sound)
            }
            if(visibility != null) {
                builder.setVisibility(visibility)
            }
            if(!category.isNullOrEmpty()) {
                builder.setCategory(category)
            }
            if(color != null) {
                builder.setColor(color)
            }
            if(!groupKey.isNullOrEmpty()) {
                builder.setGroup(groupKey)
            }
            if(isGroupSummary != null) {
                builder.setGroupSummary(isGroupSummary)
            }
            if (priority != null) {
                builder.setPriority(priority)
            }
            if (isOngoing != null) {
                builder.setOngoing(isOngoing)
            }
            if (contentView != null) {
                builder.setCustomContentView(contentView)
            }
            if (bigContentView != null) {
                builder.setCustomBigContentView(bigContentView)
            }
            if (headsUpContentView != null) {
                builder.setCustomHeadsUpContentView(headsUpContentView)
            }
            if (badgeIconType != null) {
                builder.setBadgeIconType(badgeIconType)
            }
            // Tapping the notification removes it.
            builder.setAutoCancel(true)

            // Taps go to SPNSProxyActivity, which receives the subclass's PendingIntent as an
            // extra instead of that intent being fired directly. The request id is added only when
            // present.
            if (contentIntent != null) {
                val proxyIntent = Intent(context, SPNSProxyActivity::class.java)
                proxyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
                proxyIntent.putExtra(LAUNCH_INTENT_FIELD_PENDING_INTENT, contentIntent)
                if (requestId != null) {
                    proxyIntent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
                }
                // Using notificationId as the request code keeps the proxy PendingIntents of
                // different messages apart. Extras do not count when PendingIntents are matched,
                // so without it FLAG_UPDATE_CURRENT would replace one message's extras with
                // another's. FLAG_ONE_SHOT lets each one be sent only once.
                val proxyPendingIntent = PendingIntent.getActivity(context, notificationId, proxyIntent,
                        SPNSCommonUtility.getPendingIntentFlags(PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT, true))

                builder.setContentIntent(proxyPendingIntent)
            }
            builder.setDefaults(defaults)
            if (style != null) {
                builder.setStyle(style)
            }
            // With no request id, getDeleteIntent returns null, so no delete intent is set.
            builder.setDeleteIntent(getDeleteIntent(context, requestId))

            // build() has to run first, because hiding the icon edits the RemoteViews of the built
            // notification.
            val notification = builder.build()
            if (!shouldShowSmallIcon) {
                hideNotificationSmallIcon(context, notification)
            }

            return notification
        }

        /**
         * Without a request id, the action is returned untouched, since there is nothing to
         * report. Otherwise the button is rebuilt from the original icon and title, with a service
         * PendingIntent carrying the request id, the event ordinal and the original action's
         * PendingIntent.
         */
        fun createMeasurableAction(context: Context, index: Int, action: NotificationCompat.Action,
                                   requestId: Long?): NotificationCompat.Action {
            if (requestId == null) {
                return action
            }
            // Index 0 maps to ACTION_1, 1 to ACTION_2, and 2 onward all map to ACTION_OTHER; a
            // four-button list reports ACTION_1, ACTION_2, ACTION_OTHER and ACTION_OTHER.
            val statisticsType: SPNSDeliveryStatisticsEvent = when (index) {
                0 -> SPNSDeliveryStatisticsEvent.ACTION_1
                1 -> SPNSDeliveryStatisticsEvent.ACTION_2
                else -> SPNSDeliveryStatisticsEvent.ACTION_OTHER
            }
            val actionIntent = Intent(context, SPNSPushHandlerStatisticsIntentService::class.java)
            // All these service intents share request code 0, so an action string such as 42 -
            // ACTION_1 is what tells them apart when PendingIntents are matched.
            actionIntent.action = "$requestId - ${statisticsType.name}"
            actionIntent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
            // The event travels as its ordinal, so the receiver maps it back through
            // SPNSDeliveryStatisticsEvent's declaration order; reordering that enum changes what
            // pending intents already handed out mean.
            actionIntent.putExtra(LAUNCH_INTENT_FIELD_STATISTICS_TYPE, statisticsType.ordinal)
            actionIntent.putExtra(LAUNCH_INTENT_FIELD_PENDING_INTENT, action.actionIntent)
            val pendingIntent = PendingIntent.getService(context, 0, actionIntent,
                    SPNSCommonUtility.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false))

            return NotificationCompat.Action.Builder(action.icon, action.title, pendingIntent).build()
        }

        /**
         * Follows the same pattern as createMeasurableAction for the DISMISSED event, so a
         * swipe-away is reported per request id; a null request id gives null.
         */
        fun getDeleteIntent(context: Context, requestId: Long?): PendingIntent? {
            if (requestId == null) {
                return null
            }
            val intent = Intent(context, SPNSPushHandlerStatisticsIntentService::class.java)
            intent.action = "$requestId - ${SPNSDeliveryStatisticsEvent.DISMISSED.name}"
            intent.putExtra(LAUNCH_INTENT_FIELD_REQUEST_ID, requestId)
            intent.putExtra(LAUNCH_INTENT_FIELD_STATISTICS_TYPE, SPNSDeliveryStatisticsEvent.DISMISSED.ordinal)
            return PendingIntent.getService(context, 0, intent,
                    SPNSCommonUtility.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT, false))
        }

        // Only applies up to Android M; newer versions do not show the icon on the right side.
        fun hideNotificationSmallIcon(context: Context, notification: Notification) {
            // The test is strictly greater than M, so M itself still runs the lookup.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                return
            }
            // Looks up the framework's right_icon view id in the android package; 0 means no such
            // id exists, so nothing is hidden.
            val rightIconViewId = context.resources.getIdentifier("right_icon", "id",
                    R::class.java.`package`?.name)
            if (rightIconViewId == 0) {
                return
            }
            // contentView and bigContentView are the legacy RemoteViews of the built notification
            // and may be null.
            hideIconOnView(notification.contentView, rightIconViewId)
            hideIconOnView(notification.bigContentView, rightIconViewId)
        }

        fun hideIconOnView(views: RemoteViews?, rightIconViewId: Int) {
            if (views != null) {
                // INVISIBLE keeps the view's space in the layout, unlike GONE.
                views.setViewVisibility(rightIconViewId, View.INVISIBLE)
            }
        }
    }
}
