// Stands in for the Richie Editions backend that the Editions SDK (its stand-in:
// stubs/fi/richie/editions/Editions.kt) reads under /editions/: the feed (feed.json: each edition's
// id, title and product tag) and each edition's content (<id>/content), which needs a bearer token.
// The editions are those a test or a run adds.
package stubserver

import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

class EditionsRoutes : Routes {

    class Edition(val id: UUID, val title: String, val productTag: String, val content: ByteArray)

    val editions: MutableList<Edition> = CopyOnWriteArrayList()

    /** How many times an edition's content was served. */
    val contentServed = AtomicInteger()

    override fun handle(request: Request): Response? {
        if (!request.path.startsWith(PATH)) return null
        val path = request.path.removePrefix(PATH)
        if (path == "feed.json") {
            return Response(200, Json.write(mapOf("editions" to editions.map {
                mapOf("id" to it.id.toString(), "title" to it.title, "productTag" to it.productTag)
            })))
        }
        val edition = editions.find { path == "${it.id}/content" } ?: return Response(404)
        if (request.header("Authorization")?.removePrefix("Bearer ").isNullOrBlank()) return Response(401)
        contentServed.incrementAndGet()
        return Response(200, edition.content, mapOf("Content-Type" to "application/pdf"))
    }

    companion object {
        const val PATH = "/editions/"
    }
}
