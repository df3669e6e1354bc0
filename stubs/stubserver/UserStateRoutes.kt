// Stands in for the app's user-state endpoint: the topics (tag ids) each user follows, under
// users/<user id>/tags: GET lists them ({"tags": [...]}), PUT tags/<tag id> follows, DELETE
// tags/<tag id> unfollows. A request needs the signed-in user's bearer token; the users and their
// tags come from what clients send (or what a test adds through tagsOf, as another device would).
package stubserver

import java.util.concurrent.ConcurrentHashMap

class UserStateRoutes : Routes {

    private val tags = ConcurrentHashMap<String, MutableSet<String>>()

    /** The tag ids [userId] follows. */
    fun tagsOf(userId: String): MutableSet<String> = tags.getOrPut(userId) { ConcurrentHashMap.newKeySet() }

    override fun handle(request: Request): Response? {
        if (!request.path.startsWith(PATH)) return null
        val path = request.path.removePrefix(PATH).split("/")
        if (path.size != 4 || path[0] != "users" || path[2] != "tags") return Response(404)
        if (request.header("Authorization")?.removePrefix("Bearer ").isNullOrBlank()) return Response(401)
        val userTags = tagsOf(path[1])
        return when {
            request.method == "GET" && path[3].isEmpty() -> Response(200, Json.write(mapOf("tags" to userTags.sorted())))
            request.method == "PUT" && path[3].isNotEmpty() -> Response(if (userTags.add(path[3])) 201 else 200)
            request.method == "DELETE" && path[3].isNotEmpty() -> Response(if (userTags.remove(path[3])) 200 else 404)
            else -> Response(405)
        }
    }

    companion object {
        const val PATH = "/user-state/"
    }
}
