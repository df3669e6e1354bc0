package fi.hs.android.tag

import android.content.Context
import android.net.Uri
import fi.hs.android.common.api.UserStateService.Result
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.mutableObservable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope
import signin.SignInClient
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/**
 * The topics the signed-in user follows: kept on the device (shared preferences) as [tags] and
 * synchronised with the user-state endpoint, whose base URL (ending in /) is the system property
 * [SERVER_PROPERTY]. The endpoint keeps each user's tag ids under users/<user id>/tags.
 */
class UserTagsServiceHandler(scope: Scope) {

    data class UserTag(val tagId: String)

    private val preferences = scope.androidContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val signIn: SignInClient = scope.get()
    private val server: String? = System.getProperty(SERVER_PROPERTY)
    private val storedTags = mutableObservable(preferences.getStringSet(KEY_TAGS, null).orEmpty().map(::UserTag).toSet())

    val tags: Observable<Set<UserTag>> = storedTags

    /** Follows or unfollows [tagId] on the server, then on the device. */
    suspend fun setFollowing(tagId: String, following: Boolean): Result {
        val (result, _) = request(if (following) "PUT" else "DELETE", Uri.encode(tagId))
        if (result == Result.SUCCESS) {
            store(storedTags.value.map { it.tagId }.toSet().let { if (following) it + tagId else it - tagId })
        }
        return result
    }

    /** Replaces the tags on the device with the server's. */
    suspend fun refresh(): Result {
        val (result, body) = request("GET", "")
        if (result == Result.SUCCESS) {
            val ids = JSONObject(body).getJSONArray("tags")
            store((0 until ids.length()).map { ids.getString(it) }.toSet())
        }
        return result
    }

    private fun store(ids: Set<String>) {
        preferences.edit().putStringSet(KEY_TAGS, ids).apply()
        storedTags.value = ids.map(::UserTag).toSet()
    }

    /** The result, and the body of a successful response. */
    private suspend fun request(method: String, path: String): Pair<Result, String> {
        val userId = signIn.userId
        val token = signIn.accessToken
        if (userId == null || token == null) return Result.NOT_LOGGED_IN to ""
        if (server == null) return Result.ERROR to ""
        return withContext(Dispatchers.IO) {
            try {
                val connection = URL("${server}users/${Uri.encode(userId)}/tags/$path").openConnection() as HttpURLConnection
                connection.requestMethod = method
                connection.setRequestProperty("Authorization", "Bearer $token")
                when (connection.responseCode) {
                    in 200..299 -> Result.SUCCESS to connection.inputStream.use { it.reader().readText() }
                    HttpURLConnection.HTTP_UNAUTHORIZED -> Result.NOT_LOGGED_IN to ""
                    else -> Result.ERROR to ""
                }
            } catch (e: IOException) {
                logger.warn(e) { "$method tags failed" }
                Result.ERROR to ""
            }
        }
    }

    companion object {
        /** The system property with the endpoint's base URL. */
        const val SERVER_PROPERTY = "fi.hs.android.userStateServer"
        private const val PREFERENCES = "user_tags"
        private const val KEY_TAGS = "tags"
    }
}
