package com.zallavex.spns.client.android

/**
 * The message inbox: downloaded items kept on the device.
 */
interface SPNSInboxManager {
    /**
     * Downloads the inbox; the listener gets the new and the saved items.
     */
    fun downloadInbox()

    /**
     * The saved items, expired ones left out.
     */
    fun getDownloadedInbox(): MutableList<SPNSInboxItem>

    fun markInboxItemAsRead(inboxItem: SPNSInboxItem, read: Boolean)

    fun getInboxManagerListener(): SPNSInboxManagerListener
}
