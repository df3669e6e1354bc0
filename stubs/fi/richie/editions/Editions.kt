// Stands in for the Richie Editions SDK (fi.richie.editions), the reader and renderer of the
// paper's facsimiles: a plain stand-in with the members the app calls, written from those calls.
// Its feed (the editions with their product tags) and each edition's content come from the stub
// server's Editions routes (stubs/stubserver/EditionsRoutes.kt) at the base URL the system property
// fi.richie.editions.server names (ending in /); unset, there is no feed. Downloads need the host's
// token and are kept in the app's files. Opening an edition is the reader's own job: this one
// records it in openedEditions and reports it to the analytics listener. Callbacks come on the
// main thread.
package fi.richie.editions

import android.content.Context
import android.os.Handler
import android.os.Looper
import fi.richie.ads.AdManager
import fi.richie.common.TokenProvider
import fi.richie.common.interfaces.Cancelable
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import org.json.JSONObject

/** An edition of the feed. */
data class Edition(val id: UUID, val title: String, val productTag: String)

class EditionsConfiguration(val maxZoomFactor: Float)

/** Gets the SDK's events (such as an edition opened) for the host's analytics. */
interface AnalyticsListener {
    fun onEvent(name: String, editionId: UUID)
}

/** Follows a download: its progress from 0 to 1, then its end. Not called after a cancel. */
interface DownloadProgressListener {
    fun downloadProgress(progress: Float)
    fun downloadCompleted(editionId: UUID)
    fun downloadFailed(editionId: UUID, error: String)
}

class Editions(
    appId: String,
    private val tokenProvider: TokenProvider,
    private val analyticsListener: AnalyticsListener,
    context: Context,
    adManager: AdManager,
    configuration: EditionsConfiguration,
) {
    private val server: String? = System.getProperty(SERVER_PROPERTY)
    private val folder = File(context.filesDir, "editions")
    private val parts = File(folder, "parts").apply { mkdirs() }
    private val main = Handler(Looper.getMainLooper())

    @Volatile
    private var feed: List<Edition> = emptyList()

    val editionsProvider = EditionsProvider()
    val downloadedEditionsProvider = DownloadedEditionsProvider()
    val downloadedEditionsManager = DownloadedEditionsManager()
    val editionProductsProvider = EditionProductsProvider()
    val editionPresenter = EditionPresenter()

    /** Readies the SDK; the downloads are in the app's files, so [completion] is called at once. */
    fun initialize(completion: () -> Unit) = completion()

    /** Loads the feed from the server; [completion] gets whether it could. */
    fun updateFeed(completion: (Boolean) -> Unit) {
        thread(name = "editions feed") {
            val editions = try {
                val json = JSONObject(URL("${checkNotNull(server)}feed.json").readText()).getJSONArray("editions")
                (0 until json.length()).map {
                    json.getJSONObject(it).run { Edition(UUID.fromString(getString("id")), getString("title"), getString("productTag")) }
                }
            } catch (e: Exception) {
                null
            }
            editions?.let { feed = it }
            main.post { completion(editions != null) }
        }
    }

    inner class EditionsProvider {
        fun editions(): List<Edition> = feed
    }

    inner class DownloadedEditionsProvider {
        fun downloadedEditions(): Set<UUID> =
            folder.listFiles { file -> file.isFile }.orEmpty().map { UUID.fromString(it.name) }.toSet()
    }

    inner class DownloadedEditionsManager {
        fun deleteEdition(id: UUID, completion: () -> Unit) {
            File(folder, id.toString()).delete()
            completion()
        }
    }

    inner class EditionProductsProvider {
        fun productTagForEdition(id: UUID): String? = feed.find { it.id == id }?.productTag
    }

    inner class EditionPresenter {
        /** The editions opened in the reader, first opened first. */
        val openedEditions: MutableList<UUID> = CopyOnWriteArrayList()

        /**
         * Starts downloading the edition; null when it can't start: no server, or no token (the
         * token provider is told).
         */
        fun downloadEdition(id: UUID, listener: DownloadProgressListener): Cancelable? {
            val server = server ?: return null
            val token = tokenProvider.token() ?: return null.also { tokenProvider.onUnauthorized(null, id) }
            return Download(id, listener).also { thread(name = "edition $id") { it.run(server, token) } }
        }

        /** Opens a downloaded edition in the reader. */
        fun openEdition(context: Context, id: UUID) {
            openedEditions += id
            analyticsListener.onEvent("edition_opened", id)
        }
    }

    private inner class Download(private val id: UUID, private val listener: DownloadProgressListener) : Cancelable {
        @Volatile
        override var isCanceled = false
            private set

        override fun cancel() {
            isCanceled = true
        }

        /** Reads the content in parts of [CHUNK] bytes, telling the listener the progress of each. */
        fun run(server: String, token: String) {
            val part = File.createTempFile(id.toString(), null, parts)
            val error = try {
                val connection = URL("$server$id/content").openConnection() as HttpURLConnection
                connection.setRequestProperty("Authorization", "Bearer $token")
                val code = connection.responseCode
                if (code == HttpURLConnection.HTTP_OK) {
                    val length = connection.contentLengthLong.toFloat()
                    connection.inputStream.use { input ->
                        part.outputStream().use { output ->
                            val buffer = ByteArray(CHUNK)
                            var read = 0L
                            while (!isCanceled) {
                                val count = input.readNBytes(buffer, 0, CHUNK)
                                if (count == 0) break
                                output.write(buffer, 0, count)
                                read += count
                                val progress = read / length
                                main.post { if (!isCanceled) listener.downloadProgress(progress) }
                            }
                        }
                    }
                    null
                } else {
                    if (code == HttpURLConnection.HTTP_UNAUTHORIZED) main.post { tokenProvider.onUnauthorized(token, id) }
                    "HTTP $code"
                }
            } catch (e: IOException) {
                e.toString()
            }
            main.post {
                when {
                    isCanceled -> part.delete()
                    error != null -> part.delete().also { listener.downloadFailed(id, error) }
                    else -> part.renameTo(File(folder, id.toString())).also { listener.downloadCompleted(id) }
                }
            }
        }
    }

    companion object {
        const val SERVER_PROPERTY = "fi.richie.editions.server"
        private const val CHUNK = 8 * 1024
    }
}
