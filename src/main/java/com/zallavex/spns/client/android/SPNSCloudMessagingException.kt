package com.zallavex.spns.client.android

/**
 * Thrown when the cloud messaging service is missing or gives no token.
 */
class SPNSCloudMessagingException : SPNSException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
