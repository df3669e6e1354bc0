/*
 * Signals a failed exchange with the SPNS server and can carry the HTTP response code;
 * responseCode stays null when a constructor without a code is used.
 */
package com.zallavex.spns.client.android

/**
 * Exception to throw when communication problems occur with the SPNS server
 */
internal class SPNSCommunicationException : SPNSException {
    var responseCode: Int? = null

    constructor(message: String) : super(message) {}
    constructor(message: String, responseCode: Int?) : super(message) {
        this.responseCode = responseCode
    }

    constructor(message: String, cause: Throwable) : super(message, cause) {}
    constructor(message: String, responseCode: Int?, cause: Throwable) : super(message, cause) {
        this.responseCode = responseCode
    }
}
