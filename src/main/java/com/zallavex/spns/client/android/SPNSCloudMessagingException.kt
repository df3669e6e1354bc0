package com.zallavex.spns.client.android

/**
 * Thrown when the cloud messaging service is missing or gives no token.
 */
class SPNSCloudMessagingException(message: String, cause: Throwable) : SPNSException(message, cause)
