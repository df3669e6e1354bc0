/*
 * Answers every builder call with null, so no channel group, channel or notification is made for
 * any message.
 */
package com.zallavex.spns.client.android

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import android.app.NotificationManager
import android.content.Context

/**
 * A builder that posts nothing: messages are received and counted but not shown.
 */
class NoPushNotificationBuilder : PushNotificationBuilder {
    override fun buildNotificationChannelGroup(context: Context, spnsMessage: SPNSMessage,
                                               notificationManager: NotificationManager): NotificationChannelGroup? = null

    override fun buildNotificationChannel(context: Context, spnsMessage: SPNSMessage,
                                          notificationManager: NotificationManager): NotificationChannel? = null

    override fun buildNotification(context: Context, spnsMessage: SPNSMessage): Notification? = null

    /**
     * One constant id serves every message, since no notification is built that could need a
     * distinct one.
     */
    override fun getNextId(spnsMessage: SPNSMessage): Int = 0
}
