/*
 * Owns the single Editions instance and orders all access to it. Callers hand lambdas to post(),
 * which runs them at once after Editions is ready and queues them before that. Editions is created
 * in init, and its initialize callback drains the queue through onReady(); isReady turns true only
 * when the queue is found empty. observable() exposes values read from Editions as Observables
 * that become live once ready. It registers weakly held holders that are refreshed whenever a new
 * Editions is assigned or a feed update succeeds. The token provider's callback picks a paywall
 * dialog or a toast from the edition's product tag and the remote config.
 */
package fi.hs.android.lanecontentservice.facsimile

import android.content.Context
import android.widget.Toast
import com.sanoma.android.time.Timestamp
import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.laneContentService.RichieTokenProviderFactory
import fi.hs.android.lanecontentservice.R
import fi.richie.ads.AdManager
import fi.richie.editions.Editions
import fi.richie.editions.EditionsConfiguration
import info.ljungqvist.yaol.MutableObservable
import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.immutableObservable
import info.ljungqvist.yaol.mutableObservable
import java.lang.ref.WeakReference
import java.util.LinkedList
import java.util.Queue
import java.util.WeakHashMap

internal class FacsimileManager(
    adManager: AdManager,
    analytics: Analytics,
    tokenProviderFactory: RichieTokenProviderFactory,
    context: Context,
    remoteConfigComponent: Observable<RemoteConfig>
) {
    /**
     * A non-null instance is pushed into every registered holder before it is stored; assigning
     * null only clears the field.
     */
    private var editions: Editions? = null
        set(value) {
            value?.let {
                observables.values.forEach { holder -> holder.update(value) }
            }
            field = value
        }
    private var lastFeedUpdate: Timestamp.RelativeTime
    private var updatingFeed = false
    /**
     * Actions posted before readiness wait here and are drained in FIFO order by onReady().
     */
    private val pendingActions: Queue<(Editions?) -> Unit> = LinkedList()
    private val isReadyObservable = mutableObservable(false)
    private var isReady: Boolean by isReadyObservable
    private val remoteConfig: RemoteConfig by remoteConfigComponent
    private val tokenProvider =
        tokenProviderFactory.tokenProvider { _, dialogs, uuid ->
            post { editions ->
                val productTag = if (uuid != null && editions != null) {
                    editions.editionProductsProvider.productTagForEdition(uuid)
                } else null

                if (productTag in remoteConfig.digiSubscriptionProductTags) {
                    dialogs.showIssuesPaywallDialog("facsimile", productTag, null)
                } else {
                    Toast.makeText(context, R.string.lanecontentservice_product_not_included_in_digi_subscription, Toast.LENGTH_SHORT).show()
                }
            }
        }
    private val analyticsListener = FacsimileAnalyticsListener(analytics)
    /**
     * Keys are weak, so a holder disappears once its observable is no longer referenced elsewhere;
     * the holder itself keeps the observable only weakly.
     */
    private val observables = WeakHashMap<MutableObservable<*>, ObservableHolder<*>>()

    init {
        val packageName = context.packageName
        val configuration = EditionsConfiguration(getMaxZoomFactor(context))
        val newEditions = Editions(packageName, tokenProvider, analyticsListener, context, adManager, configuration)
        newEditions.apply {
            logger.debug { "initializing Editions" }
            initialize { onReady(newEditions) }
            // Assigned after initialize() is called, so onReady receives newEditions directly
            // rather than reading this field.
            editions = newEditions
        }
        // Starting one full interval in the past keeps the first updateFeed() call from being
        // throttled.
        lastFeedUpdate = Timestamp.RelativeTime.now().minus(MAX_FEED_UPDATE_INTERVAL)
    }

    private fun updateFeed() {
        synchronized(this) {
            // A call made while an update runs, within MAX_FEED_UPDATE_INTERVAL of the last
            // finished one, or before isReady, does nothing.
            if (!updatingFeed && lastFeedUpdate.hasElapsed(MAX_FEED_UPDATE_INTERVAL)) {
                editions?.let {
                    if (isReady) {
                        updatingFeed = true
                        it.updateFeed { success ->
                            if (success) observables.values.forEach { holder -> holder.update(it) } else logger.error { "updateFeed() failed" }
                            // Set after a failure too, so a failed update also waits a full
                            // interval before it is retried.
                            lastFeedUpdate = Timestamp.RelativeTime.now()
                            updatingFeed = false
                        }
                    }
                }
            }
        }
    }

    fun onReady(editions: Editions) {
        logger.info { "onReady()" }
        // Actions are taken one at a time, and the lock is not held while they run. Actions posted
        // during the drain are queued, because isReady is still false, and this loop picks them
        // up. The loop stops at the first null, the same poll that sets isReady to true.
        generateSequence(::nextPendingAction).forEach { action ->
            action(editions)
        }
    }

    @Synchronized
    private fun nextPendingAction(): ((Editions?) -> Unit)? {
        // Any successful poll sets isReady to false; only finding the queue empty sets it to true.
        return pendingActions.poll().also { isReady = it == null }
    }

    @Synchronized
    fun post(action: (Editions?) -> Unit) {
        // After readiness the action runs on the calling thread while this lock is held.
        if (isReady) {
            editions?.let {
                action(it)
            } ?: action(null)
        } else {
            pendingActions.add(action)
        }
    }

    fun postIfExists(action: (Editions) -> Unit) {
        // Drops the action when Editions is null instead of passing null on.
        post { editions -> editions?.let { action(it) } }
    }

    private class ObservableHolder<T>(
        observable: MutableObservable<T>,
        private val getter: Editions.() -> T
    ) {
        private val observableRef = WeakReference(observable)

        fun update(editions: Editions) {
            observableRef.get()?.let {
                // Does nothing once the observable has been garbage-collected.
                it.value = editions.getter()
            }
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> observable(getter: Editions.() -> T): Observable<T> {
        return isReadyObservable.flatMap { ready ->
            var value: T? = null
            // Until ready this yields null cast to T. Each time readiness turns true, the current
            // value is read, a holder is registered and a feed update is requested; the value then
            // follows the holder's updates.
            if (ready) {
                editions?.let { e ->
                    value = e.getter()
                }
                // Each switch to ready creates a fresh mutable observable and registers a new
                // holder, while earlier ones stay in the weak map only as long as they are
                // referenced.
                return@flatMap mutableObservable(value as T).also {
                    observables[it] = ObservableHolder(it, getter)
                    updateFeed()
                }
            }
            immutableObservable(value as T)
        }
    }
}
