package com.zallavex.spns.client.android

/**
 * Listener for an operation that runs in the background and gives a result.
 */
interface SPNSListener<in T> {
    /**
     * Called with the operation's result.
     */
    fun onSuccess(result: T)

    /**
     * Called when the operation failed.
     */
    fun onFailure(cause: Throwable)
}
