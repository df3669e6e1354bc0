package com.zallavex.spns.client.android

import android.content.Context
import java.io.IOException

/**
 * The inbox's saved items, its last update time and the app's inbox listener class.
 */
class SPNSInboxPreferences private constructor(context: Context) : SPNSGlobalPreferences(context) {

    @Suppress("UNCHECKED_CAST")
    fun getInboxItems(): List<SPNSInboxItem> =
        getSerializable(KEY_INBOX_ITEMS, null) as? ArrayList<SPNSInboxItem> ?: emptyList()

    fun setInboxItems(items: List<SPNSInboxItem>) {
        try {
            putSerializable(KEY_INBOX_ITEMS, ArrayList(items))
            apply()
        } catch (e: IOException) {
            SPNSLog.error("Failed to save the inbox items", e)
        }
    }

    fun setLastInboxUpdateTime() {
        putCurrentDate(KEY_LAST_INBOX_UPDATE)
        apply()
    }

    /**
     * Milliseconds since the last update, or null if the inbox has never been updated.
     */
    fun getLastInboxUpdateAge(): Long? =
        getDate(KEY_LAST_INBOX_UPDATE, null)?.let { System.currentTimeMillis() - it.time }

    /**
     * A new instance of the stored listener class, or null if none is stored or it can't be made.
     */
    fun getInboxManagerListener(): SPNSInboxManagerListener? {
        val className = getString(KEY_INBOX_LISTENER, null) ?: return null
        return try {
            Class.forName(className).newInstance() as SPNSInboxManagerListener
        } catch (e: Exception) {
            SPNSLog.error("Inbox listener class $className can't be used", e)
            null
        }
    }

    fun setInboxManagerListener(listener: Class<out SPNSInboxManagerListener>?) {
        putOrRemoveClass(KEY_INBOX_LISTENER, listener)
        apply()
    }

    companion object {
        private const val KEY_INBOX_ITEMS = "inboxItems"
        private const val KEY_LAST_INBOX_UPDATE = "lastInboxUpdate"
        private const val KEY_INBOX_LISTENER = "inboxManagerListener"

        private var sInstance: SPNSInboxPreferences? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): SPNSInboxPreferences =
            sInstance ?: SPNSInboxPreferences(context).also { sInstance = it }
    }
}
