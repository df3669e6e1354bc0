/*
 * Runs as a WorkManager job. It records the receive date, rebuilds the message from the job's
 * input data, makes the configured notification builder by reflection and posts what that builder
 * returns. A parse or builder failure ends in Result.failure. A builder that returns no
 * notification still ends in success.
 */
package com.zallavex.spns.client.android

import android.app.NotificationManager
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * Shows a received message: rebuilds it from the input data that [SPNSNotificationHandler] gave,
 * and posts the notification the configured [PushNotificationBuilder] builds for it.
 */
class SPNSNotificationProcessingWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        val preferences = SPNSPreferences.getInstance(applicationContext)
        // Recorded first, so the date is updated even when the message then fails to parse.
        preferences.setLastReceiveDate()
        val message = try {
            rebuildMessage()
        } catch (e: SPNSException) {
            SPNSLog.error("Failed to rebuild the message", e)
            return Result.failure()
        }
        val builder = try {
            preferences.getPushNotificationBuilder()?.newInstance() ?: return Result.failure()
        } catch (e: ReflectiveOperationException) {
            SPNSLog.error("Failed to create the push notification builder", e)
            return Result.failure()
        }
        val manager = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // The group and the channel are set up before the notification, because on Android 8 and
        // later a notification only posts to a channel that exists.
        builder.buildNotificationChannelGroup(applicationContext, message, manager)
        builder.buildNotificationChannel(applicationContext, message, manager)
        builder.buildNotification(applicationContext, message)?.let {
            manager.notify(builder.getNextId(message), it)
        }
        return Result.success()
    }

    /**
     * The input data holds the message's fields and extras URL-encoded, as the parser reads them.
     */
    @Throws(SPNSException::class)
    private fun rebuildMessage(): SPNSMessageData {
        // Only String values pass. The five metadata keys are removed here and read with typed
        // getters below, which give 0 or false when a key is absent.
        val data = inputData.keyValueMap
            .filter { it.value is String && it.key !in NUMERIC_KEYS }
            .mapValuesTo(HashMap()) { it.value as String }
        return SPNSMessageParser.parseMessage(applicationContext, data,
            inputData.getInt("SPNS-Original-Priority", 0),
            inputData.getInt("SPNS-Priority", 0),
            inputData.getLong("SPNS-Sent-Time", 0L),
            inputData.getInt("SPNS-Time-To-Live", 0),
            inputData.getBoolean("SPNS-Is-Encrypted", false))
    }

    private companion object {
        val NUMERIC_KEYS = setOf("SPNS-Original-Priority", "SPNS-Priority", "SPNS-Sent-Time",
            "SPNS-Time-To-Live", "SPNS-Is-Encrypted")
    }
}
