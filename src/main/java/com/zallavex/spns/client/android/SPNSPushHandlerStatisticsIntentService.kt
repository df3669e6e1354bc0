package com.zallavex.spns.client.android

/**
 * Handles the statistics intents of notification actions and dismissals.
 */
class SPNSPushHandlerStatisticsIntentService : SPNSDeliveryStatisticsIntentService()
