package com.zallavex.spns.client.android

import java.util.concurrent.TimeUnit

internal object SPNSConstants {
    /**
     * Tokens the messaging service hands out that no message can reach.
     */
    val INVALID_REGISTRATION_IDS: Set<String> = setOf("BLACKLISTED")

    val FULL_SYNC_INTERVAL_MILLISECONDS = TimeUnit.DAYS.toMillis(7)

    val FULL_SYNC_INHIBIT_AFTER_RECEIVE_INTERVAL_MILLISECONDS = TimeUnit.HOURS.toMillis(1)

    val PING_INHIBIT_INTERVAL_MILLISECONDS = TimeUnit.DAYS.toMillis(1)

    val LOCATION_LONG_INTERVAL_MILLISECONDS = TimeUnit.MINUTES.toMillis(15)

    val LOCATION_FASTEST_INTERVAL_MILLISECONDS = TimeUnit.MINUTES.toMillis(1)

    /**
     * In seconds, as the statuses' timestamps are.
     */
    val PENDING_DELIVERY_STATISTICS_EXPIRATION_TIME = TimeUnit.DAYS.toSeconds(7)

    /**
     * In milliseconds: the age the stored inbox may reach before it is downloaded again.
     */
    val INBOX_MESSAGE_UPDATE_AGE = TimeUnit.MINUTES.toMillis(15)
}
