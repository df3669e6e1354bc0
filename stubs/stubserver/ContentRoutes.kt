// Stands in for the app's content API (fi.hs.android.news.ContentApi reads a page's feed at
// BASE/<page id>.json): serves under /content/ the files put in [ContentRoutes.files] and those of a
// folder, by default the one the system property stubserver.content names (the front page's feed
// is in stubs/stubserver/content).
package stubserver

import java.io.File
import java.net.URLConnection
import java.util.concurrent.ConcurrentHashMap

class ContentRoutes(private val folder: File? = System.getProperty("stubserver.content")?.let(::File)) : Routes {

    /** Files by their path below [PATH], put in by a test or a run; they come before the folder's. */
    val files = ConcurrentHashMap<String, ByteArray>()

    override fun handle(request: Request): Response? {
        if (!request.path.startsWith(PATH)) return null
        val name = request.path.removePrefix(PATH)
        val body = files[name] ?: folder?.resolve(name)?.takeIf { it.isFile }?.readBytes() ?: return Response(404)
        val type = if (name.endsWith(".json")) "application/json" else URLConnection.guessContentTypeFromName(name)
        return Response(200, body, mapOf("Content-Type" to (type ?: "application/octet-stream")))
    }

    companion object {
        const val PATH = "/content/"
    }
}
