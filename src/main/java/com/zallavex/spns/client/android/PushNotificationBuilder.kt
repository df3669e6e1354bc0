/*
 * Declares the notification-building contract for an SPNSMessage: channel group, channel,
 * notification and notification id. CustomPushNotificationBuilder implements it, and
 * SPNS.notificationBuilder holds the Class of an implementation.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context

interface PushNotificationBuilder {

    fun buildNotificationChannelGroup(context: Context, spnsMessage: SPNSMessage, notificationManager: NotificationManager) : NotificationChannelGroup?

    fun buildNotificationChannel(context: Context, spnsMessage: SPNSMessage, notificationManager: NotificationManager) : NotificationChannel?

    fun buildNotification(context: Context, spnsMessage: SPNSMessage): Notification?

    fun getNextId(spnsMessage:SPNSMessage): Int

}
