package fi.hs.android.common.databinding

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import fi.hs.android.common.api.model.Picture
import mu.KotlinLogging
import java.io.IOException
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

private val logger = KotlinLogging.logger {}

/** Loads pictures into image views off the main thread; a view without a picture is hidden. */
class PictureLoader {
    private val executor = Executors.newCachedThreadPool { Thread(it, "picture loader").apply { isDaemon = true } }
    private val main = Handler(Looper.getMainLooper())

    /** The URL each view waits for (main thread only): a view bound again drops the older picture. */
    private val requested = WeakHashMap<ImageView, String>()

    fun loadPictureOrGone(view: ImageView, picture: Picture?) {
        viewVisibleIf(view, picture != null)
        view.setImageDrawable(null)
        val url = picture?.url
        if (url == null) {
            requested.remove(view)
            return
        }
        requested[view] = url
        executor.execute {
            val bitmap = try {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            } catch (e: IOException) {
                logger.warn { "Could not load the picture $url: $e" }
                null
            }
            main.post {
                if (requested[view] == url) {
                    requested.remove(view)
                    view.setImageBitmap(bitmap)
                }
            }
        }
    }
}
