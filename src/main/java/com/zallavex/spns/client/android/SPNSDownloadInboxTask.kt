/*
 * Downloads the inbox, records a RECEIVED delivery event for every item, and fetches the message
 * zip for retained items that have HTML content. Errors from the inbox call itself propagate,
 * while zip failures for single items are only logged. The list returned is exactly what the API
 * call produced, including null or empty.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.io.IOException

class SPNSDownloadInboxTask(
    context: Context,
    preferences: SPNSInboxPreferences
) : SPNSBackgroundTask<List<SPNSInboxItem>?>(context, preferences) {

    @Throws(SPNSException::class)
    override fun call(): List<SPNSInboxItem>? {
        val messages = SPNSDownloadInboxApiCall(context, preferences).call()

        // A null or empty result is returned as it is, and no statistics are sent.
        if (messages.isNullOrEmpty()) {
            return messages
        }

        for (message in messages) {
            // Each call saves a status and restarts the manager's timer, so the RECEIVED events
            // for one download can go out together. The call does nothing when the device is
            // unregistered or sending is disabled.
            SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
                context,
                preferences,
                message.requestId,
                SPNSDeliveryStatisticsEvent.RECEIVED
            )

            // Only retained items have their zip downloaded. I/O, configuration and download
            // errors are logged per item so that the remaining items and the returned list are
            // unaffected.
            if (message.isRetain) {
                try {
                    downloadZipForItem(message)
                } catch (e: IOException) {
                    SPNSLog.obfuscateException(TAG, e)
                } catch (e: SPNSConfigurationException) {
                    SPNSLog.obfuscateException(TAG, e)
                } catch (e: SPNSCommunicationException) {
                    SPNSLog.obfuscateException(TAG, e)
                }
            }
        }

        return messages
    }

    @Throws(SPNSException::class, IOException::class)
    private fun downloadZipForItem(item: SPNSInboxItem) {
        // Items without HTML content have no zip to fetch and are skipped, with only a debug log.
        if (!item.hasHtmlContent()) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.d(TAG, "There is no zip file for inbox item: " + item.requestId)
            }
            return
        }

        SPNSInboxMessageFileDownloadApiCall(context, preferences, item).call()
    }

    override val name: String
        get() = "Download inbox messages"

    companion object {
        private val TAG = SPNSDownloadInboxTask::class.java.simpleName
    }
}
