package com.zallavex.spns.client.android

import android.content.Context

class SPNSInboxMessageWork(private val context: Context) {

    /**
     * @param force true to download the inbox even if it has not been updated before
     */
    fun execute(force: Boolean) {
        val preferences = SPNSInboxPreferences.getInstance(context)
        val updateAge = preferences.getLastInboxUpdateAge()
        // Without force, nothing is downloaded until the inbox has been updated once.
        if (updateAge == null && !force) {
            // If updateAge == null, the inbox has not been updated
            return
        }
        // After that, a download happens only once the last update is at least
        // INBOX_MESSAGE_UPDATE_AGE old.
        if (updateAge != null && updateAge < SPNSConstants.INBOX_MESSAGE_UPDATE_AGE) {
            return
        }
        val manager = SPNSInboxManagerEngine.getInstance(context)
        manager.downloadInbox()
    }
}
