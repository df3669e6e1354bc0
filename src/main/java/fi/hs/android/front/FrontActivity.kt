/*
 * Builds the front screen in onCreate. The front feed gets an issues segment that follows the lane
 * content service's facsimiles. The consent client starts, and its splash timeout runs in the
 * activity's coroutine scope. A centred top widget takes the place of the action bar title. The
 * scope is cancelled in onDestroy, and each resume reports a content view.
 */
package fi.hs.android.front

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import consent.ConsentClient
import fi.hs.android.analytics.FirebaseEvents
import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.auth.Safe
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.api.issue.IssueLayoutData
import fi.hs.android.common.api.model.AnalyticsMetadata
import fi.hs.android.common.api.providers.ComponentProvider
import fi.hs.android.fronttopcenterwidget.FrontTopCenterWidgetData
import fi.hs.android.fronttopcenterwidget.databinding.FrontTopCenterWidgetBinding
import fi.hs.android.issues.EditionDelegate
import fi.hs.android.issues.FacsimileDelegate
import fi.hs.android.issues.IssuesSegment
import fi.hs.android.lanecontentservice.LaneContentServiceImpl
import fi.hs.android.news.FrontFeed
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.immutableObservable
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import mu.KotlinLogging
import org.koin.android.ext.android.inject

internal val logger = KotlinLogging.logger {}

/** Seconds the consent client has to show its dialog before it is disposed. */
private const val SPLASH_TIMEOUT = 3

/**
 * The front screen: the top-centre widget in the action bar and the front feed below it, the issues
 * lane of the Editions feed's facsimiles above the news. On start
 * the consent client asks for the user's consent until the splash timeout.
 */
class FrontActivity : AppCompatActivity() {

    /**
     * Readable from outside but set only in onCreate, so it is null until then.
     */
    var consentClient: ConsentClient? = null
        private set

    /**
     * Koin resolves each of these on first read, not when the activity is constructed.
     */
    private val remoteConfigComponent: Observable<RemoteConfig> by inject()
    private val safe: Safe by inject()
    private val componentProvider: ComponentProvider by inject()
    private val analytics: Analytics by inject()
    private val firebaseEvents: FirebaseEvents by inject()
    private val frontFeed: FrontFeed by inject()
    private val laneContentService: LaneContentServiceImpl by inject()
    private val issueLayoutDataFactory: IssueLayoutData.Factory by inject()
    private val bindingComponent: DataBindingComponent by inject()

    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_front)
        // Each new value of the facsimiles becomes a one-segment list, so the feed's issues lane
        // follows the service; multiProductLane false keeps the product name out of the rows.
        val issuesLane = laneContentService.facsimiles.map {
            listOf(IssuesSegment(issueLayoutDataFactory, FacsimileDelegate(bindingComponent), EditionDelegate(bindingComponent),
                it, multiProductLane = false, AnalyticsMetadata(pageType = "front")))
        }
        // checkNotNull fails at once if the layout has no front_feed view.
        frontFeed.show(checkNotNull(findViewById<RecyclerView>(R.id.front_feed)), this, issuesLane)

        consentClient = ConsentClient().apply { start() }
        // Runs in scope, so the wait ends with the activity if it has not finished by then.
        scope.launch { awaitTimeout(SPLASH_TIMEOUT) }

        // Throws if the theme gives the activity no action bar.
        val actionBar = checkNotNull(supportActionBar)
        // Inflated with the action bar's themed context so the widget takes its theme; it gets no
        // parent, because setCustomView attaches it.
        val topCenterWidget = FrontTopCenterWidgetBinding.inflate(LayoutInflater.from(actionBar.themedContext), null, false)
        val showSubscription = FrontTopCenterWidgetData.shouldBeShown(remoteConfigComponent, safe)
        // topWidgetType joins the remote config with the subscription flag, so it is recomputed
        // when either changes; the text is a fixed observable of the front title.
        topCenterWidget.setData(FrontTopCenterWidgetData.create(
            componentProvider,
            analytics,
            remoteConfigComponent,
            topWidgetType = remoteConfigComponent.join(showSubscription) { remoteConfig, show ->
                FrontTopWidgetTypeMapper(remoteConfig.pages.front, show)
            },
            text = immutableObservable(getString(R.string.front_title)),
        ))
        // The title is hidden and the custom view is shown instead, centred in the bar.
        actionBar.setDisplayShowTitleEnabled(false)
        actionBar.setDisplayShowCustomEnabled(true)
        actionBar.setCustomView(topCenterWidget.root, ActionBar.LayoutParams(Gravity.CENTER))
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back from settings counts as another view of the front.
        firebaseEvents.sendContentView("front")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, R.id.front_settings, Menu.NONE, R.string.settings_title)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != R.id.front_settings) return super.onOptionsItemSelected(item)
        startActivity(componentProvider.createSettingsActivityIntent(this))
        return true
    }

    override fun onDestroy() {
        // Cancelled before super.onDestroy, so no coroutine of the screen outlives it.
        scope.cancel()
        super.onDestroy()
    }
}
