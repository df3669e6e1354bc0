// Stand-in for Firebase Cloud Messaging's token service (com.google.firebase:firebase-messaging):
// its tokens come from Google's servers through Google Play services, which can't be had here.
// This one issues a token itself and keeps it. Only the members the project calls.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {

    private var issuedToken: String? = null

    /**
     * The app instance's token: issued on the first request, the same one after that.
     */
    val token: Task<String>
        @Synchronized get() = Tasks.forResult(issuedToken ?: UUID.randomUUID().toString().also { issuedToken = it })

    companion object {
        private var instance: FirebaseMessaging? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseMessaging = instance ?: FirebaseMessaging().also { instance = it }
    }
}
