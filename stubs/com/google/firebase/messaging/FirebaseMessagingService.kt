// Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging):
// the real one receives messages from Google Play services, which can't be had here. The host (a
// test or a run) hands a RemoteMessage to onMessageReceived. Only the members the project calls.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

abstract class FirebaseMessagingService : Service() {

    open fun onMessageReceived(message: RemoteMessage) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
