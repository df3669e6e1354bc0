/*
 * Stores the notifications onboarding time in a private shared preferences file, as a long of
 * milliseconds; a missing key stands for null.
 */
package fi.hs.android.common

import android.content.Context
import com.sanoma.android.time.Timestamp
import fi.hs.android.common.api.settings.Settings

/** The user's settings, kept in the app's shared preferences. */
class PersistedSettings(context: Context) : Settings {

    private val preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    override var notificationsOnboardingTimestamp: Timestamp.AbsoluteTime?
        get() = if (preferences.contains(NOTIFICATIONS_ONBOARDING)) {
            // The default 0 is never returned, since the key's presence was checked first.
            Timestamp.AbsoluteTime(preferences.getLong(NOTIFICATIONS_ONBOARDING, 0))
        } else null
        set(value) {
            preferences.edit().apply {
                // Setting null removes the key, so the getter reports null again; apply() writes
                // asynchronously.
                if (value == null) remove(NOTIFICATIONS_ONBOARDING) else putLong(NOTIFICATIONS_ONBOARDING, value.millis)
            }.apply()
        }

    private companion object {
        const val PREFERENCES = "settings"
        const val NOTIFICATIONS_ONBOARDING = "notifications_onboarding_timestamp"
    }
}
