/*
 * Opens the message screen for the first new popup item, and only logs failed downloads.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.content.Intent

/**
 * The default inbox listener: shows the first new popup item in [SPNSInboxMessageActivity].
 */
class BasicInboxManagerListener : SPNSInboxManagerListener {

    override fun onInboxItemsUpdated(
        context: Context, newInboxItems: MutableList<SPNSInboxItem>,
        inboxItemsToSave: MutableList<SPNSInboxItem>
    ) {
        // Only the first popup item is shown. With none, nothing starts and inboxItemsToSave is
        // left untouched.
        val item = newInboxItems.firstOrNull { it.popup } ?: return
        // NEW_TASK lets a non-activity context start the activity.
        context.startActivity(
            Intent(context, SPNSInboxMessageActivity::class.java)
                .putExtra("com.zallavex.spns.client.android.spnsInboxItem", item)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    override fun onError(context: Context, throwable: Throwable) {
        SPNSLog.error("Failed to download the inbox", throwable)
    }
}
