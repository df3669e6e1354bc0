// Stand-in for Firebase Cloud Messaging's message type (com.google.firebase:firebase-messaging),
// made by the host that delivers it instead of by Google Play services. Only the members the
// project calls.
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val priority: Int = PRIORITY_NORMAL,
    val originalPriority: Int = PRIORITY_NORMAL,
    val sentTime: Long = 0L,
    val ttl: Int = 0
) {
    companion object {
        const val PRIORITY_NORMAL = 2
    }
}
