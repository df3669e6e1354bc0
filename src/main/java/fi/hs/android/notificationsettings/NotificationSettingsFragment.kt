package fi.hs.android.notificationsettings

import fi.hs.android.common.NotificationsManager
import org.koin.android.ext.android.inject

/** The notification topics the app offers (the app's NotificationsManager), on the push SDK's tags. */
class NotificationSettingsFragment : AbstractOnboardingNotificationSettingsFragment() {
    override val notificationsManager: NotificationsManager by inject()
}
