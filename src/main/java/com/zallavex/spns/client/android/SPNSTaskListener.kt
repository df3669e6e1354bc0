package com.zallavex.spns.client.android

/**
 * Compatibility listener for operations, that do not require a result.
 *
 * @see SPNSListener
 */
abstract class SPNSTaskListener : SPNSListener<Any?> {
    /**
     * Method, called on operation success.
     */
    abstract fun onSuccess()

    /**
     * The result is discarded. Subclasses implement only the no-argument onSuccess.
     */
    override fun onSuccess(result: Any?) {
        onSuccess()
    }
}
