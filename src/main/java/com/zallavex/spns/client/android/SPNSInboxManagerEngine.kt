/*
 * Keeps the inbox persisted in SPNSInboxPreferences, through a single shared engine that reads,
 * prunes, merges and updates it. Every read of the stored list goes through getDownloadedInbox,
 * which first drops expired items, deletes their unpacked directory and reports unread ones as
 * dismissed. downloadInbox runs SPNSDownloadInboxTask on SPNSExecutor, appends the retained items
 * from the response to the stored list under the engine's lock, saves it and hands both lists to
 * the listener on the main thread. Marking and pruning lock the same engine instance, so their
 * read-modify-write cycles on the stored list don't interleave.
 */
package com.zallavex.spns.client.android

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.io.File
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Date

class SPNSInboxManagerEngine private constructor(context: Context) : SPNSInboxManager {
	private val preferences: SPNSInboxPreferences = SPNSInboxPreferences.getInstance(context)
	private val spnsExecutor: SPNSExecutor = SPNSExecutor.getInstance()
	/**
	 * Held weakly, so once the context is collected, downloads only log an error, and expired
	 * items are still removed from storage while their directories stay on disk.
	 */
	private val contextReference: WeakReference<Context> = WeakReference(context)

	init {
		removeExpiredItems()
	}

	override fun downloadInbox() {
		getContext()?.let { context ->
			removeExpiredItems()
			if (!preferences.isInAppEnabled) {
				SPNSLog.logWarning("Message inbox feature isn't enabled. Trying to download the inbox will do nothing.")
				// With the feature off the listener still gets a call, with an empty new-item list
				// and the stored inbox as it is.
				getInboxManagerListener().onInboxItemsUpdated(
					context, Collections.unmodifiableList(emptyList()), getDownloadedInbox()
				)
				return
			}
			val task = SPNSDownloadInboxTask(context, preferences)
			spnsExecutor.executeTask(task, object : SPNSListener<List<SPNSInboxItem>?> {
				override fun onSuccess(result: List<SPNSInboxItem>?) {
					// Start from the stored inbox, already pruned, so retained new items are
					// appended after the existing ones. The engine's lock keeps marking and pruning
					// from writing in between.
					val collectedItems: MutableList<SPNSInboxItem>
					synchronized(this@SPNSInboxManagerEngine) {
						// getDownloadedInbox locks this same engine through removeExpiredItems;
						// the lock is reentrant, so calling it inside this block works.
						collectedItems = ArrayList(getDownloadedInbox())
						collectItemsToSaveFromResponse(result, collectedItems)
						saveNewInboxItems(collectedItems)
					}
					// Recorded only on success and after the merged list is saved; a failed
					// download leaves the last update time unchanged.
					preferences.setLastInboxUpdateTime()
					// A null result reaches the listener as an empty list, while the second
					// argument is the whole merged inbox, not just the additions.
					val itemList: List<SPNSInboxItem> = result ?: emptyList()
					// Post to the main thread for the callback
					Handler(Looper.getMainLooper()).post {
						getInboxManagerListener().onInboxItemsUpdated(
							context, Collections.unmodifiableList(itemList),
							Collections.unmodifiableList(collectedItems)
						)
					}
				}

				override fun onFailure(cause: Throwable) {
					// Post to the main thread for the error callback
					Handler(Looper.getMainLooper()).post {
						getInboxManagerListener().onError(context, cause)
					}
				}
			})
		} ?: SPNSLog.logError("Context not available, failed to download inbox.")
	}

	override fun getDownloadedInbox(): MutableList<SPNSInboxItem> {
		removeExpiredItems()
		val itemsList: List<SPNSInboxItem> = preferences.getInboxItems()
		return itemsList.toMutableList()
	}

	override fun markInboxItemAsRead(inboxItem: SPNSInboxItem, read: Boolean) {
		inboxItem.isRead = read
		updateStoredItems(inboxItem)
	}

	override fun getInboxManagerListener(): SPNSInboxManagerListener {
		return preferences.getInboxManagerListener() ?: BasicInboxManagerListener()
	}

	private fun collectItemsToSaveFromResponse(
		newItems: List<SPNSInboxItem>?,
		collectedItems: MutableList<SPNSInboxItem>
	) {
		// Only items with isRetain set and not already present by equals are appended; for example
		// stored [A, B] and response [B, C] with B and C retained gives [A, B, C].
		if (newItems.isNullOrEmpty()) {
			SPNSLog.logDebug("No inbox items to handle")
			return
		}
		for (item in newItems) {
			if (item.isRetain && !collectedItems.contains(item)) {
				collectedItems.add(item)
			}
		}
	}

	@Synchronized
	private fun updateStoredItems(updatedItem: SPNSInboxItem) {
		val collectedItems: MutableList<SPNSInboxItem> = ArrayList(getDownloadedInbox())
		val index: Int = collectedItems.indexOf(updatedItem)
		if (index == -1) {
			SPNSLog.logWarning("Failed to (re)save inbox item. Matching item in storage not found.")
			return
		}
		collectedItems[index] = updatedItem
		saveNewInboxItems(collectedItems)
	}

	private fun saveNewInboxItems(updatedItems: MutableList<SPNSInboxItem>) {
		preferences.setInboxItems(updatedItems)
	}

	@Synchronized
	private fun removeExpiredItems() {
		val inboxItems: MutableList<SPNSInboxItem> = preferences.getInboxItems().toMutableList()
		if (inboxItems.isEmpty()) {
			return
		}
		var requiresSave: Boolean = false
		val itemIterator = inboxItems.iterator()
		while (itemIterator.hasNext()) {
			val item: SPNSInboxItem = itemIterator.next()
			// An item with no expiry is never removed, and isKeepForever overrides any expiry.
			if (!item.isKeepForever && item.expiry?.before(Date()) == true) {
				itemIterator.remove()
				deleteFile(item)
				requiresSave = true
			}
		}
		if (requiresSave) {
			saveNewInboxItems(inboxItems)
		}
	}

	private fun deleteFile(item: SPNSInboxItem) {
		val context: Context? = getContext()
		if (context == null) {
			if (SPNSLog.LOG_ENABLED) {
				SPNSLog.logError("Context not available, failed to delete file with id: " + item.requestId)
			}
			return
		}
		// Downloaded content is unpacked into a directory named by the requestId.
		File(context.filesDir, item.requestId.toString()).deleteRecursively()
		if (!item.isRead) {
			SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
				context, preferences, item.requestId, SPNSDeliveryStatisticsEvent.DISMISSED
			)
		}
	}

	private fun getContext(): Context? {
		return contextReference.get()
	}

	companion object {
		private var instance: SPNSInboxManagerEngine? = null

		@Synchronized
		fun getInstance(context: Context): SPNSInboxManagerEngine {
			return instance ?: synchronized(this) {
				instance ?: SPNSInboxManagerEngine(context).also { instance = it }
			}
		}
	}
}
