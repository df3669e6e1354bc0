/*
 * Sends the stored pending delivery statuses in the background and discards those older than the
 * expiration constant. On success, every status read at the start is removed from preferences. On
 * a communication failure, the fresh statuses get the response code and error message as details
 * and are kept, and the expired ones are removed. The exception is then rethrown so the manager's
 * listener schedules a retry.
 */
package com.zallavex.spns.client.android

import android.content.Context
import java.util.concurrent.TimeUnit

class SPNSDeliveryStatisticsSynchronizationTask(
    context: Context,
    preferences: SPNSGlobalPreferences
) : SPNSBackgroundTask<Void?>(context, preferences) {

    @Throws(SPNSException::class)
    override fun call(): Void? {
        // This list is read once, and only this snapshot is passed to removal afterwards.
        val deliveryStatuses = preferences.getPendingDeliveryStatuses()
        // Null entries are filtered out, so they are neither sent nor counted as valid.
        val validDeliveryStatuses = getNonExpiredStatuses(deliveryStatuses.filterNotNull())
        // If none are fresh, whether the list is empty or everything has expired, nothing is sent
        // and whatever was read is removed.
        if (!validDeliveryStatuses.isEmpty()) {
            if (SPNSLog.LOG_ENABLED) {
                SPNSLog.d(TAG, "Number of pending statistics: " + validDeliveryStatuses.size)
            }
            val apiCall = SPNSDeliveryStatisticsSynchronizationApiCall(
                context,
                preferences,
                validDeliveryStatuses
            )

            try {
                apiCall.call()
                preferences.removePendingDeliveryStatuses(deliveryStatuses)
            } catch (e: SPNSCommunicationException) {
                SPNSLog.obfuscateException(TAG, e)
                updateNonExpiredStatusesWithError(preferences, validDeliveryStatuses, e)

                // Expired statuses are dropped even when sending fails
                if (deliveryStatuses.size != validDeliveryStatuses.size) {
                    // removeAll matches by equals, which ignores details. For example, with 5
                    // statuses read and 3 fresh, only the other 2 are removed from storage.
                    deliveryStatuses.removeAll(validDeliveryStatuses)
                    preferences.removePendingDeliveryStatuses(deliveryStatuses)
                }
                throw e
            }
        } else {
            SPNSLog.d(TAG, "There is no statistics for sending.")
            if (deliveryStatuses.isNotEmpty()) {
                preferences.removePendingDeliveryStatuses(deliveryStatuses)
            }
        }
        return null
    }

    private fun updateNonExpiredStatusesWithError(
        preferences: SPNSGlobalPreferences,
        statuses: List<SPNSDeliveryStatisticsStatus>,
        e: SPNSCommunicationException
    ) {
        var changed = false
        for (status in statuses) {
            // A status that already has details keeps the error from its first failure.
            if (status.hasExtraDetails()) {
                continue
            }
            val responseCode = e.responseCode
            if (responseCode != null) changed = changed or status.addExtraDetailIfNotExist("status", responseCode.toString())
            val message = e.message
            if (!message.isNullOrEmpty() && !status.hasExtraDetail("error")) {
                changed = changed or status.addExtraDetailIfNotExist("error", message)
            }
        }
        if (changed) {
            // Statuses changed in memory are written back only when at least one detail was
            // actually added.
            preferences.updatePendingDeliveryStatuses(statuses)
        }
    }

    private fun getNonExpiredStatuses(statuses: List<SPNSDeliveryStatisticsStatus>): List<SPNSDeliveryStatisticsStatus> {
        val nonExpiredStatuses: MutableList<SPNSDeliveryStatisticsStatus> = ArrayList<SPNSDeliveryStatisticsStatus>()
        for (status in statuses) {
            if (isValid(status)) {
                nonExpiredStatuses.add(status)
            }
        }
        return nonExpiredStatuses
    }

    private fun isValid(status: SPNSDeliveryStatisticsStatus): Boolean {
        val timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        // Both sides are in seconds and the boundary counts as valid. A status exactly the
        // expiration constant old is still sent, and one second later it expires.
        return timestamp - status.timestamp <= SPNSConstants.PENDING_DELIVERY_STATISTICS_EXPIRATION_TIME
    }
    override val name: String
        get() = "Delivery statistics synchronization"

    companion object {
        private val TAG: String = SPNSDeliveryStatisticsSynchronizationTask::class.java.simpleName
    }
}
