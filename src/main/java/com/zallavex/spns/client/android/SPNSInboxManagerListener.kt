package com.zallavex.spns.client.android

import android.content.Context

/**
 * Callback listener interface to handle inbox item updates in the client application.
 */
interface SPNSInboxManagerListener {
	/**
	 * Lists from the engine are read-only wrappers; calling add or remove on them throws.
	 * inboxItemsToSave is the merged stored inbox.
	 */
	fun onInboxItemsUpdated(
		context: Context, newInboxItems: MutableList<SPNSInboxItem>,
		inboxItemsToSave: MutableList<SPNSInboxItem>
	)

	fun onError(context: Context, throwable: Throwable)
}
