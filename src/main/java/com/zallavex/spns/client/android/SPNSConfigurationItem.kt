package com.zallavex.spns.client.android

/**
 * One section of the remote configuration: whether a feature is enabled.
 */
internal open class SPNSConfigurationItem(private var enabled: Boolean) {
    val isEnabled: Boolean?
        get() = enabled

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}

/**
 * The encryption section, with the public key of the SPNS instance.
 */
internal class SPNSEncryptionConfigurationItem(enabled: Boolean, private var key: String?) :
    SPNSConfigurationItem(enabled) {
    val publicKey: String?
        get() = key

    fun setPublicKey(publicKey: String?) {
        key = publicKey
    }
}
