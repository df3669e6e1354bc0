/*
 * Builds the settings screen in onCreate. The RecyclerView gets a linear layout and a
 * SegmentAdapter over two segments, the support segment fed with the Koin-injected remote
 * configuration and the sign-in client's signedIn value. The notification settings fragment goes
 * into its own container, and the adapter's lifetime is tied to the activity's.
 */
package fi.hs.android.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.notificationsettings.NotificationSettingsFragment
import fi.hs.android.recyclerviewsegment.Segment
import fi.hs.android.recyclerviewsegment.SegmentAdapter
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.android.closeOnDestroy
import info.ljungqvist.yaol.immutableObservable
import org.koin.android.ext.android.inject
import signin.SignInClient

/**
 * The settings screen: a list of the screen's title and the support links (SettingsSupportSegment,
 * which removes its delete-account link only when it is not the list's first segment), and under it
 * the notification topics.
 */
class SettingsActivity : AppCompatActivity() {

    /**
     * Both are resolved lazily by Koin on first use, which here is in onCreate.
     */
    private val remoteConfigComponent: Observable<RemoteConfig> by inject()
    private val signInClient: SignInClient by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        // Throws IllegalStateException at once if the layout has no view with this id.
        val list = checkNotNull(findViewById<RecyclerView>(R.id.settings_list))
        list.layoutManager = LinearLayoutManager(this)
        val adapter = SegmentAdapter(listOf(TitleSegment(), SettingsSupportSegment(remoteConfigComponent, signInClient.signedIn)))
        list.adapter = adapter
        // Closes the adapter when this activity is destroyed.
        adapter.closeOnDestroy(this)
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy into the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.settings_notifications, NotificationSettingsFragment()).commit()
        }
    }

    private class TitleSegment : Segment<Int>() {
        /**
         * A constant value, so the header always shows R.string.settings_title.
         */
        override val observable = immutableObservable(R.string.settings_title)
        override val update: SegmentTransaction.(Int) -> Unit = { addHeader(it) }
    }
}
