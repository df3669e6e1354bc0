// Stands in for the SPNS server's sending side: the data map of a message to a registered device,
// which Firebase Cloud Messaging would deliver to the app. The host (a test or a run) hands the map
// to the app's messaging service.
package stubserver

import com.nimbusds.jose.EncryptionMethod
import com.nimbusds.jose.JWEAlgorithm
import com.nimbusds.jose.JWEHeader
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.Payload
import com.nimbusds.jose.crypto.ECDHEncrypter
import com.nimbusds.jose.crypto.MACSigner
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.SignedJWT
import java.net.URLEncoder
import java.security.KeyFactory
import java.security.interfaces.ECPublicKey
import java.security.spec.X509EncodedKeySpec
import java.util.Base64

/**
 * The data map of a message to [device]: the request id and [fields] (title, text and extras under
 * their SPNS keys), URL-encoded. With encryption on in the app's configuration, the fields travel
 * in SPNS-Encrypted-Payload instead: a JWE (ECDH-ES) to the device's public key holding a JWT whose
 * claims they are, signed (HS256) with the device's auth secret.
 */
fun spnsMessage(device: SpnsRoutes.Device, requestId: Long, fields: Map<String, String>): Map<String, String> {
    val data = mapOf("SPNS-Request-Id" to requestId.toString())
    if ((device.app.configuration["encryption"] as Map<*, *>?)?.get("enabled") != true) {
        return data + fields.mapValues { URLEncoder.encode(it.value, "UTF-8") }
    }
    val claims = JWTClaimsSet.Builder().apply { fields.forEach { (name, value) -> claim(name, value) } }.build()
    val jwt = SignedJWT(JWSHeader(JWSAlgorithm.HS256), claims)
    jwt.sign(MACSigner(Base64.getDecoder().decode(device.authSecret)))
    val publicKey = KeyFactory.getInstance("EC")
        .generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(device.publicKey))) as ECPublicKey
    val jwe = JWEObject(JWEHeader.Builder(JWEAlgorithm.ECDH_ES, EncryptionMethod.A256GCM).contentType("JWT").build(),
        Payload(jwt))
    jwe.encrypt(ECDHEncrypter(publicKey))
    return data + ("SPNS-Encrypted-Payload" to jwe.serialize())
}
