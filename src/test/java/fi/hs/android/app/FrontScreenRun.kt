/*
 * Runs the whole app once under Robolectric at a fixed 360x640dp xhdpi screen, with the steps in a
 * set order. The StubServerRun rule starts the server and sets the system properties before
 * anything touches the application, which is created lazily on first use. start then adds the
 * content and Editions data, stores the content base URL in the app's preferences, and waits for
 * the push server to log a request. Only after that does it launch the manifest's launcher
 * activity, wait for the front feed and dump what it shows. The private print walks the visible
 * view tree recursively for that dump.
 */
package fi.hs.android.app

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zallavex.spns.client.android.await
import fi.hs.android.front.R
import fi.hs.android.news.ContentApi
import java.io.File
import java.time.Duration
import java.util.UUID
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import stubserver.EditionsRoutes

/**
 * The README's start command, not a test (surefire's default includes don't name it): starts the
 * app under Robolectric with the stub server (its content API serving stubs/stubserver/content, its
 * Editions feed two facsimiles),
 * opens the manifest's launcher, prints the views the front screen shows and saves a screenshot to
 * target/front.png.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class FrontScreenRun {
    /**
     * The rule's before runs ahead of the test body, so its system properties are already set when
     * getApplication first creates the lazily loaded app.
     */
    @get:Rule
    val run = StubServerRun()

    @Test
    fun start() {
        println("Stub server at ${run.server.url}")
        val app = RuntimeEnvironment.getApplication()
        // The path is relative to the working directory, so the run has to start from the module
        // root.
        run.server.content.files["front.json"] = File("stubs/stubserver/content/front.json").readBytes()
        listOf("HS 15.12.2026", "HS 16.12.2026").forEach {
            // Each edition gets a fresh random id and 32 KB of zero bytes as its content.
            run.server.editions.editions += EditionsRoutes.Edition(UUID.randomUUID(), it, "digi", ByteArray(32 * 1024))
        }
        // commit writes synchronously, so the base URL is stored before this method goes on to
        // launch any activity.
        app.getSharedPreferences(ContentApi.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(ContentApi.BASE_URL, run.server.url + "/content").commit()
        // Blocks until the push server has logged at least one request, so the app has talked to
        // it before the launcher starts; the log is printed for the run's output.
        await { run.server.spns.log.isNotEmpty() }
        println("Push server: ${run.server.spns.log}")

        // The activity class is loaded by name from the launcher intent, so whichever activity the
        // manifest marks is started. The double-bang makes the run fail at once if there is none.
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launcher.component!!.className) as Class<Activity>
        // setup drives the activity through create, start and resume, so its views exist
        // afterwards.
        val activity = Robolectric.buildActivity(type, launcher).setup().get()
        val feed = activity.findViewById<RecyclerView>(R.id.front_feed)!!
        // Each check first runs the main looper's pending work, because the feed fills through
        // posted callbacks; the wait ends once the adapter reports three or more rows.
        await { shadowOf(Looper.getMainLooper()).idle(); feed.adapter!!.itemCount > 2 }
        // A further 100 ms of looper time lets work posted with short delays run before the tree
        // is printed and drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

        val screen = activity.window.decorView
        println("${type.simpleName} shows:")
        print(screen, "  ")
        // The bitmap takes the decor view's laid-out size; at xhdpi that is 720x1280 pixels if the
        // window fills the 360x640dp screen.
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        screen.draw(Canvas(bitmap))
        val png = File("target/front.png")
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot (${bitmap.width}x${bitmap.height}): ${png.absolutePath}")
    }

    /**
     * Prints one line per visible view and indents children two more spaces. An invisible or gone
     * view is skipped together with its whole subtree.
     */
    private fun print(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        // A view without an id prints no id, because getResourceEntryName throws for NO_ID.
        val id = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else null
        // A TextView shows its text in quotes, even when the text is empty. Other views fall back
        // to their content description in brackets, and a view with neither adds nothing.
        val shows = (view as? TextView)?.text?.let { "\"$it\"" } ?: view.contentDescription?.let { "[$it]" }
        // For example, a TextView with id title, text Hi and size 200x40 prints "TextView 200x40
        // #title "Hi"". A view with no id and nothing shown still gets the single prefix space.
        println("$indent${view.javaClass.simpleName} ${view.width}x${view.height}" +
            listOfNotNull(id?.let { "#$it" }, shows).joinToString(" ", " "))
        if (view is ViewGroup) (0 until view.childCount).forEach { print(view.getChildAt(it), "$indent  ") }
    }
}
