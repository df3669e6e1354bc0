package fi.hs.android.common.api.settings

import com.sanoma.android.time.Timestamp

/** The user's settings kept on the device. */
interface Settings {
    /** When the user first changed a notification setting in onboarding; null until then. */
    var notificationsOnboardingTimestamp: Timestamp.AbsoluteTime?
}
