package com.zallavex.spns.client.android

internal object SPNSLog {
    /**
     * Logging stays on until initialize is called; these annotations give Java callers a plain
     * field and static method.
     */
    @JvmField
    var LOG_ENABLED: Boolean = true

    @JvmStatic
    fun initialize(enabled: Boolean) {
        LOG_ENABLED = enabled
    }

    @JvmStatic
    fun info(message: String) {

    }
}
