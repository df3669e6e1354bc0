package com.zallavex.spns.client.android

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Receives the messages Firebase Cloud Messaging delivers and hands each, with its priorities,
 * sent time and time to live, to [SPNSNotificationHandler].
 */
class SPNSFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        SPNSNotificationHandler.handleIncomingNotification(applicationContext, HashMap(message.data),
            message.originalPriority, message.priority, message.sentTime, message.ttl)
    }
}
