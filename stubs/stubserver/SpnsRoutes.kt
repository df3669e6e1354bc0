// Stands in for the SPNS server, the push SDK's (com.zallavex.spns.client.android) backend: remote
// configuration, device synchronization, ping, delivery statistics, the message inbox with its ZIP
// files, and location. Devices and what they report come from what clients send; the apps (their
// secrets and configuration) and the inbox items are the server operator's, set through this class.
package stubserver

import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class SpnsRoutes : Routes {

    /** An app the server knows: the secret its devices authenticate with, and its configuration. */
    class App(val secret: String) {
        @Volatile
        var configuration: Map<String, Any?> =
            listOf("location", "deliveryStatistics", "inApp").associateWith { mapOf("enabled" to true) } +
                ("encryption" to mapOf("enabled" to false))

        @Volatile
        var maxAgeSeconds = 300
    }

    /** A registered device, as its last synchronization described it. */
    class Device(val app: App, val secret: String) {
        @Volatile var token: String? = null
        @Volatile var pushEnabled = false
        @Volatile var tags: Set<String> = emptySet()
        @Volatile var publicKey: String? = null
        @Volatile var authSecret: String? = null
        val pings = AtomicInteger()
        val deliveries = CopyOnWriteArrayList<Any?>()
        /** Inbox items served to the device, as JSON objects. */
        val inbox = CopyOnWriteArrayList<Map<String, Any?>>()
        val locations = CopyOnWriteArrayList<Any?>()
        val locationClears = AtomicInteger()
    }

    val apps = ConcurrentHashMap<String, App>()

    /** Registered devices by device secret. */
    val devices = ConcurrentHashMap<String, Device>()

    /** Files (the inbox items' ZIPs) served under files/<name>. */
    val files = ConcurrentHashMap<String, ByteArray>()

    /** "METHOD path status" of each request, in order. */
    val log = CopyOnWriteArrayList<String>()

    fun addApp(secret: String): App = apps.getOrPut(secret) { App(secret) }

    override fun handle(request: Request): Response? {
        if (!request.path.startsWith(PATH)) return null
        val path = request.path.removePrefix(PATH).split("/")
        val area = path[0]
        val device = path.getOrNull(1)?.let { devices[it] }
        val response = when {
            path.size == 3 && area == "configurations" && path[2] == "configuration.json" -> configuration(request, path[1])
            path.size == 2 && area == "sync" && request.method == "GET" ->
                device?.let { Response(200, Json.write(mapOf("tags" to it.tags.toList()))) }
            path.size == 2 && area == "sync" -> sync(request, device)
            path.size == 2 && area == "ping" -> device?.let { it.pings.incrementAndGet(); Response(200) }
            path.size == 2 && area == "delivery" ->
                device?.let { it.deliveries.addAll(Json.parse(request.text) as List<*>); Response(200) }
            path.size == 2 && area == "inbox" -> device?.let { Response(200, Json.write(it.inbox.toList())) }
            path.size == 2 && area == "location" -> device?.let { it.locations.add(Json.parse(request.text)); Response(200) }
            path.size == 3 && area == "location" && path[2] == "clear" ->
                device?.let { it.locations.clear(); it.locationClears.incrementAndGet(); Response(200) }
            path.size == 2 && area == "files" -> files[path[1]]?.let { Response(200, it, mapOf("Content-Type" to "application/zip")) }
            else -> null
        } ?: Response(404)
        log.add("${request.method} ${request.path} ${response.status}")
        return response
    }

    /**
     * The app's configuration, to its own secret only; 304 when the client's ETag is current.
     */
    private fun configuration(request: Request, secret: String): Response {
        val app = apps[secret]?.takeIf { basicSecret(request) == secret } ?: return Response(401)
        val json = Json.write(app.configuration)
        val headers = mapOf("ETag" to "\"${Integer.toHexString(json.hashCode())}\"", "Cache-Control" to "max-age=${app.maxAgeSeconds}")
        return if (request.header("If-None-Match") == headers["ETag"]) Response(304, ByteArray(0), headers)
        else Response(200, json, headers)
    }

    /**
     * PUT sync/<device secret> updates a device; PUT sync/<push service type> with an app's secret
     * registers a new one. Both answer with the device secret.
     */
    private fun sync(request: Request, known: Device?): Response {
        val device = known ?: run {
            val app = apps[basicSecret(request)] ?: return Response(401)
            Device(app, UUID.randomUUID().toString()).also { devices[it.secret] = it }
        }
        val body = Json.parse(request.text) as Map<*, *>
        device.token = body["token"] as String?
        device.pushEnabled = body["push_enabled"] == true
        device.tags = (body["tags"] as List<*>? ?: emptyList<Any>()).map { it as String }.toSet()
        device.publicKey = body["public_key"] as String?
        device.authSecret = body["auth_secret"] as String?
        return Response(200, "{}", mapOf("X-SPNS-Device-Secret" to device.secret))
    }

    /** The secret of the Basic credentials "secret:<secret>". */
    private fun basicSecret(request: Request): String? =
        request.header("Authorization")?.removePrefix("Basic ")
            ?.let { String(Base64.getDecoder().decode(it)) }?.substringAfter("secret:")

    companion object {
        const val PATH = "/spns/"
    }
}
