package com.zallavex.spns.client.android

import android.content.Context
import android.util.Base64
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.crypto.ECDHDecrypter
import com.nimbusds.jose.crypto.MACVerifier
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.SecureRandom
import java.security.interfaces.ECPrivateKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Message payload encryption. The device keeps an EC P-256 key pair and a random auth secret in
 * its preferences and sends the public key (X.509, Base64) and the secret to the SPNS server. An
 * encrypted payload is a JWE (ECDH-ES to the device's public key) whose content is a JWT signed
 * with the auth secret (HS256); its claims are the message's extras.
 */
internal object SPNSEncryptionHelper {
    private const val KEY_PUBLIC_KEY = "encryptionPublicKey"
    private const val KEY_PRIVATE_KEY = "encryptionPrivateKey"
    private const val KEY_AUTH_SECRET = "encryptionAuthSecret"
    private const val ENCRYPTED_PAYLOAD = "SPNS-Encrypted-Payload"

    fun getPublicKeyStr(context: Context): String? = keys(context).getString(KEY_PUBLIC_KEY, null)

    fun getAuthSecretStr(context: Context): String? = keys(context).getString(KEY_AUTH_SECRET, null)

    fun isPayloadEncrypted(data: Map<String, String>): Boolean = !data[ENCRYPTED_PAYLOAD].isNullOrEmpty()

    @Throws(SPNSException::class)
    fun decryptFromJwt(context: Context, jwt: String?): Map<String, String?> {
        val preferences = keys(context)
        try {
            val privateKey = KeyFactory.getInstance("EC").generatePrivate(
                PKCS8EncodedKeySpec(decode(preferences.getString(KEY_PRIVATE_KEY, null)))
            ) as ECPrivateKey
            val jwe = JWEObject.parse(jwt)
            jwe.decrypt(ECDHDecrypter(privateKey))
            val signed = jwe.payload.toSignedJWT()
                ?: throw SPNSException("The encrypted payload holds no signed JWT.")
            if (!signed.verify(MACVerifier(decode(preferences.getString(KEY_AUTH_SECRET, null))))) {
                throw SPNSException("The encrypted payload's signature does not match.")
            }
            return signed.jwtClaimsSet.claims.mapValues { it.value?.toString() }
        } catch (e: SPNSException) {
            throw e
        } catch (e: Exception) {
            throw SPNSException("Failed to decrypt the encrypted payload.", e)
        }
    }

    /**
     * The preferences, with a key pair and an auth secret made the first time.
     */
    @Synchronized
    private fun keys(context: Context): SPNSPreferences {
        val preferences = SPNSPreferences.getInstance(context)
        if (preferences.getString(KEY_PRIVATE_KEY, null) == null) {
            val generator = KeyPairGenerator.getInstance("EC")
            generator.initialize(ECGenParameterSpec("secp256r1"))
            val keyPair = generator.generateKeyPair()
            val authSecret = ByteArray(32).also { SecureRandom().nextBytes(it) }
            preferences.putString(KEY_PRIVATE_KEY, encode(keyPair.private.encoded))
            preferences.putString(KEY_PUBLIC_KEY, encode(keyPair.public.encoded))
            preferences.putString(KEY_AUTH_SECRET, encode(authSecret))
            preferences.apply()
        }
        return preferences
    }

    private fun encode(bytes: ByteArray) = Base64.encodeToString(bytes, Base64.NO_WRAP)

    private fun decode(value: String?) = Base64.decode(value, Base64.NO_WRAP)
}
