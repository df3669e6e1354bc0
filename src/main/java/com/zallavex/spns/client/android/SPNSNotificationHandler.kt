/*
 * Entry point for incoming push data. It parses the data, reports a RECEIVED delivery statistic
 * when there is a request id, and stops during quiet time. Otherwise it packs the message into
 * WorkManager Data and enqueues SPNSNotificationProcessingWorker. Statistics go out before the
 * quiet-time check, so they are sent even for suppressed messages. A parse failure drops the
 * message silently.
 */
package com.zallavex.spns.client.android

import android.content.Context
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Handles notifications coming from the platform.
 *
 */
internal object SPNSNotificationHandler {
    @JvmStatic
    fun handleIncomingNotification(context: Context,
                                   data: MutableMap<String, String>,
                                   originalPriority: Int,
                                   priority: Int,
                                   sentTime: Long,
                                   ttl: Int) {
        val spnsMessage: SPNSMessageData
        try {
            // Parsing removes the recognised keys from data.
            spnsMessage = SPNSMessageParser.parseMessage(
                    context, data, originalPriority, priority, sentTime, ttl)
        } catch (e: SPNSException) {
            return
        }
        val preferences = SPNSPreferences.getInstance(context)

        if (spnsMessage.requestId != null) {
            sendDeliveryStatistics(context, preferences, spnsMessage)
        }

        val quietTime = preferences.quietTime
        // A null quietTime means none is configured, so the message continues.
        if (quietTime != null && quietTime.isQuietNow) {
            // Quiet time is on, the message is not displayed
            return
        }

        // String fields are URL-encoded again before they travel in the work request.
        val inputData = createInputDataFromSPNSMessage(spnsMessage)
        val workRequest = OneTimeWorkRequest.Builder(
                SPNSNotificationProcessingWorker::class.java)
                .setInputData(inputData).build()
        WorkManager.getInstance(context).enqueue(workRequest)
    }

    fun sendDeliveryStatistics(context: Context,
                                       preferences: SPNSPreferences,
                                       spnsMessage: SPNSMessage) {
        val requestId = spnsMessage.requestId
        if (requestId != null) {
            SPNSDeliveryStatisticsManager.sendDeliveryStatistics(
                    context, preferences, requestId,
                    SPNSDeliveryStatisticsEvent.RECEIVED)
        }
    }

    fun createInputDataFromSPNSMessage(spnsMessage: SPNSMessage)
            : Data {
        val dataBuilder = Data.Builder()
        // A null or empty value becomes an empty string, so absent and empty fields look the same
        // in the worker input.
        dataBuilder.putString("SPNS-Message-Title", getEncodedValue(spnsMessage.title))
        dataBuilder.putString("SPNS-Message-Subtitle", getEncodedValue(spnsMessage.subtitle))
        dataBuilder.putString("SPNS-Message-Text", getEncodedValue(spnsMessage.text))
        dataBuilder.putString("SPNS-Image-URL", getEncodedValue(spnsMessage.imageUrl))
        dataBuilder.putInt("SPNS-Original-Priority", spnsMessage.originalPriority)
        dataBuilder.putInt("SPNS-Priority", spnsMessage.priority)
        dataBuilder.putLong("SPNS-Sent-Time", spnsMessage.sentTime)
        dataBuilder.putInt("SPNS-Time-To-Live", spnsMessage.ttl)
        dataBuilder.putBoolean("SPNS-Is-Encrypted", spnsMessage.isEncrypted)
        // Stored as a string and only when present, so the key is absent for messages without an
        // id.
        if (spnsMessage.requestId != null) {
            dataBuilder.putString(
                    "SPNS-Request-Id",
                    spnsMessage.requestId.toString())
        }
        if (!spnsMessage.getExtraData().isEmpty()) {
            // Extras share keys with the fixed entries above, and a later put with the same key
            // replaces the earlier value.
            for ((extraDataKey, extraDataValue) in spnsMessage.getExtraData()) {
                dataBuilder.putString(extraDataKey, getEncodedValue(extraDataValue))
            }
        }
        // WorkManager rejects Data whose serialized size exceeds its limit, so a very large extras
        // map makes build throw.
        return dataBuilder.build()
    }

    /**
     * Returns "" for null or empty input. For example, "a b&c" becomes "a+b%26c".
     */
    fun getEncodedValue(value: String?): String {
        var encodedValue = ""
        if (value != null && !value.isEmpty()) {
            try {
                encodedValue = URLEncoder.encode(value, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
            }

        }
        return encodedValue
    }
}
