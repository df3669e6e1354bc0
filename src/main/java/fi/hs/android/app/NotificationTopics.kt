package fi.hs.android.app

import fi.hs.android.common.NotificationsManager.Topic
import fi.hs.android.notificationsettings.R

/** The push topics the app offers in its notification settings, each by its SPNS tag. */
val notificationTopics = listOf(
    Topic(
        R.string.notification_settings_breaking_news_title,
        R.string.notification_settings_breaking_news_description,
        "breaking_news",
        R.drawable.notification_settings_breaking_news,
    ),
    Topic(
        R.string.notification_settings_sports_title,
        R.string.notification_settings_sports_description,
        "sports",
        R.drawable.notification_settings_sports,
    ),
)
