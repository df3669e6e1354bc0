// Stands in for Firebase Analytics (com.google.firebase:firebase-analytics). The served 17.4.0
// starts under Robolectric but turns itself off without a Firebase project's google_app_id, and
// with one it would fetch its settings from and upload to Google's servers; what it logged can't
// be read back either. This one keeps each logged event, with a copy of its parameters, in memory.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAnalytics private constructor() {

    /** Every event logged so far, oldest first: its name and a copy of its parameters. */
    val loggedEvents: MutableList<Pair<String, Bundle>> = CopyOnWriteArrayList()

    fun logEvent(name: String, params: Bundle?) {
        loggedEvents.add(name to Bundle(params ?: Bundle.EMPTY))
    }

    companion object {
        @Volatile
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics =
            instance ?: synchronized(this) { instance ?: FirebaseAnalytics().also { instance = it } }
    }
}
