package com.zallavex.spns.client.android

/**
 * Thrown when the SDK's configuration (properties, preferences, loaded classes) is missing or invalid.
 */
class SPNSConfigurationException : SPNSException {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
