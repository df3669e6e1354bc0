package com.zallavex.spns.client.android

/**
 * What happened to a delivered message. Intents carry the ordinal, so the order stays.
 */
enum class SPNSDeliveryStatisticsEvent {
    RECEIVED,
    OPENED,
    ACTION_1,
    ACTION_2,
    ACTION_OTHER,
    DISMISSED
}
