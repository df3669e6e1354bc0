package com.zallavex.spns.client.android

import android.content.Context

internal object SPNSEngineUtility {
    /**
     * True only when the remote configuration has turned message encryption on.
     */
    @JvmStatic
    fun isEncryptionEnabled(context: Context): Boolean =
        SPNSPreferences.getInstance(context).isEncryptionEnabled == true
}
