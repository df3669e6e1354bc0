package com.zallavex.spns.client.android

/**
 * Base of the exceptions the SDK throws.
 */
open class SPNSException : Exception {
    constructor(message: String) : super(message)
    constructor(message: String, cause: Throwable) : super(message, cause)
}
