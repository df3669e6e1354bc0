// The stub server: one small HTTP/1.1 program on loopback standing in for the servers the app and
// its push SDK talk to. Each area answers its own paths from a routes file beside this one (the SPNS
// server: SpnsRoutes.kt); state comes from what clients send. Plain sockets rather than the JDK's
// com.sun.net.httpserver, which rewrites response header names ("ETag" goes out as "Etag") while
// the push SDK looks headers up by their exact or lower-case names.
// Start: main(port, app secrets the SPNS routes accept...); prints the base URL. The content API's
// files come from the folder the system property stubserver.content names (ContentRoutes.kt).
package stubserver

import com.squareup.moshi.Moshi
import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URI

/** A request as read; header names in lower case. */
class Request(val method: String, val path: String, val headers: Map<String, String>, val body: ByteArray) {
    val text: String get() = String(body, Charsets.UTF_8)

    fun header(name: String): String? = headers[name.lowercase()]
}

/** A response; header names go out as given. */
class Response(val status: Int, val body: ByteArray = ByteArray(0), val headers: Map<String, String> = emptyMap()) {
    constructor(status: Int, json: String, headers: Map<String, String> = emptyMap()) :
        this(status, json.toByteArray(), headers + ("Content-Type" to "application/json"))
}

/** The routes of one area: a response for its own paths, null for the others. */
fun interface Routes {
    fun handle(request: Request): Response?
}

internal object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java)

    fun parse(text: String): Any? = if (text.isBlank()) null else adapter.fromJson(text)

    fun write(value: Any?): String = adapter.toJson(value)
}

class StubServer(port: Int = 0) {
    private val socket = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
    private var acceptor: Thread? = null

    val spns = SpnsRoutes()
    val content = ContentRoutes()
    val userState = UserStateRoutes()
    val editions = EditionsRoutes()
    private val areas: List<Routes> = listOf(spns, content, userState, editions)

    val url: String = "http://127.0.0.1:${socket.localPort}"

    fun start() {
        acceptor = Thread({
            while (true) {
                val client = try { socket.accept() } catch (e: IOException) { break }
                Thread { serve(client) }.apply { isDaemon = true }.start()
            }
        }, "stub server").apply { start() }
    }

    fun stop() {
        socket.close()
        acceptor?.join()
    }

    private fun serve(client: Socket) = client.use {
        val input = it.getInputStream().buffered()
        val (method, target) = readLine(input)?.split(" ") ?: return
        val headers = generateSequence { readLine(input)?.takeIf { line -> line.isNotEmpty() } }
            .associate { line -> line.substringBefore(':').trim().lowercase() to line.substringAfter(':').trim() }
        val request = Request(method, URI(target).path, headers, input.readNBytes(headers["content-length"]?.toInt() ?: 0))
        val response = try {
            areas.firstNotNullOfOrNull { area -> area.handle(request) } ?: Response(404)
        } catch (e: Exception) {
            Response(500, e.toString().toByteArray())
        }
        val head = StringBuilder("HTTP/1.1 ${response.status} Stub\r\n")
        response.headers.forEach { (name, value) -> head.append("$name: $value\r\n") }
        head.append("Content-Length: ${response.body.size}\r\nConnection: close\r\n\r\n")
        it.getOutputStream().run { write(head.toString().toByteArray()); write(response.body); flush() }
    }

    private fun readLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            when (val c = input.read()) {
                -1 -> return if (line.isEmpty()) null else line.toString()
                '\n'.code -> return line.toString().removeSuffix("\r")
                else -> line.append(c.toChar())
            }
        }
    }
}

fun main(args: Array<String>) {
    val server = StubServer(args.firstOrNull()?.toInt() ?: 0)
    args.drop(1).forEach { server.spns.addApp(it) }
    server.start()
    println("Stub server at ${server.url} (SPNS: ${server.url}${SpnsRoutes.PATH})")
}
