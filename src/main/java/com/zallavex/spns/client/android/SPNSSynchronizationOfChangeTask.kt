package com.zallavex.spns.client.android

import android.content.Context

/**
 * Background task for device synchronization necessary due to client-side data changes.
 * <p>
 * This task is performed by the client itself whenever some device data changes - for example tags.
 *
 * @see SPNSSynchronizationTask
 * @param oldPushEnabled Value of old push notifications enabled flag, before the client-side change occurred.
 * @param oldInAppMessagesEnabled Value of old in-app messages enabled flag, before the client-side change occurred.
 * @param oldTags Value of old tags, before the client-side change occurred.
 * @param oldQuietTime Value of old quiet time, before the client-side change occurred.
 * @param context Application context (not [Activity][android.app.Activity]).
 * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
 */
internal class SPNSSynchronizationOfChangeTask
/**
 * Creates instance of this background task.
 *
 * @see SPNSSynchronizationTask
 * @param context Application context (not [Activity][android.app.Activity]).
 * @param preferences SPNS preferences used to access cloud messaging configuration, SPNS configuration and device synchronization data.
 * @param oldPushEnabled Value of old push notifications enabled flag, before the client-side change occurred.
 * @param oldInAppMessagesEnabled Value of old in-app messages enabled flag, before the client-side change occurred.
 * @param oldTags Value of old tags, before the client-side change occurred.
 * @param oldQuietTime Value of old quiet time, before the client-side change occurred.
 */

    (
    context: Context,
    preferences: SPNSPreferences,
    oldPushEnabled: Boolean,
    oldInAppMessagesEnabled: Boolean,
    oldTags: Set<String>,
    oldQuietTime: SPNSQuietTime?
) : SPNSSynchronizationTask(context, preferences) {

    /**
     * Value of added tags.
     */
    val addedTags: Set<String>


    /**
     * Value of removed tags.
     */
    val removedTags: Set<String>

    /**
     * `true`, if the changes require a full synchronization even if the client normally would not perform one:
     * push or in-app enabled state or quiet time has changed, or more than one tag has been added or removed.
     */
    val changesRequireFullSync: Boolean

    // Current values are read from preferences at construction time. The task must therefore be
    // created after the change has been stored, or the old and new values compare equal.
    init {
        val isPushEnabled = preferences.isPushEnabled
        val isInAppEnabled = preferences.isInAppEnabled
        val tags = preferences.tags
        val quietTime = preferences.quietTime
        // Set differences in both directions. For example, old {a, b} and new {b, c} give added
        // {c} and removed {a}.
        addedTags = difference<String>(tags, oldTags)
        removedTags = difference<String>(oldTags, tags)
        // Quiet time counts as changed when it switches between null and non-null, or when both
        // are non-null and unequal. One tag added plus one removed gives 2 > 1, so that also needs
        // a full sync; a single tag change does not.
        changesRequireFullSync =
                isPushEnabled != oldPushEnabled || isInAppEnabled != oldInAppMessagesEnabled
                        || (quietTime == null) != (oldQuietTime == null) || quietTime != null && quietTime != oldQuietTime
                        || addedTags.size + removedTags.size > 1
    }

    override val name: String
        get() = "Synchronization due to data changes"

    override fun shouldPerformSynchronization(preferences: SPNSPreferences): Boolean {
        if (super.shouldPerformSynchronization(preferences)) {
            return true
        }
        if (changesRequireFullSync) {
            return true
        }

        // A single tag change still triggers synchronization, even though it is not flagged as
        // requiring a full sync.
        return (!addedTags.isEmpty() || !removedTags.isEmpty())
    }

    /**
     * This method always returns `null`, as the [.shouldPerformSynchronization] checks the need
     * for synchronization.
     */
    override fun getNoActionApiCall(
        context: Context,
        preferences: SPNSPreferences
    ): SPNSApiCall<*>? {
        // Returning null means no call is made when shouldPerformSynchronization is false. Any tag
        // or flag change already returns true there.
        return null
    }

    companion object {
        /**
         * Builds a new HashSet, so neither argument is modified. For example, {a, b} minus {b, c}
         * is {a}.
         */
        fun <T> difference(set: Set<T>, setToRemove: Set<T>): Set<T> {
            val result = HashSet<T>(set)
            result.removeAll(setToRemove)
            return result
        }
    }
}
