package fi.hs.android.database

import com.sanoma.android.time.Duration
import com.sanoma.android.time.Timestamp
import fi.hs.android.common.api.UserStateService
import fi.hs.android.tag.UserTagsServiceHandler
import info.ljungqvist.yaol.Observable
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mu.KotlinLogging
import org.koin.core.scope.Scope
import kotlin.random.Random

private val logger = KotlinLogging.logger {}

/**
 * The user's state as the device holds it ([dbStateObservable]: the ids that are on), changed and
 * refreshed through [stateServiceHandler]. A toggle's outcome goes to [callback] as (id, on now,
 * result). While the app is in the foreground the state is refreshed from the server once
 * [cacheTimeObservable] has passed since the last refresh, after a random part of
 * [randomizedDelayObservable] on top; the first refresh waits only that random part.
 */
open class UserStateServiceImpl(
    protected val scope: Scope,
    private val stateServiceHandler: UserTagsServiceHandler,
    private val dbStateObservable: Observable<Set<String>>,
    private val callback: (String, Boolean, UserStateService.Result) -> Unit,
    isInForegroundObservable: Observable<Boolean>,
    private val cacheTimeObservable: Observable<Duration>,
    private val randomizedDelayObservable: Observable<Duration>,
) : UserStateService {

    private val mainScope = MainScope()
    private var lastRefresh: Timestamp.RelativeTime? = null
    private var refreshJob: Job? = null

    init {
        isInForegroundObservable.runAndOnChange { inForeground ->
            refreshJob?.cancel()
            refreshJob = if (inForeground) mainScope.launch { refreshWhileInForeground() } else null
        }
    }

    override fun isActiveObservable(id: String): Observable<Boolean> = dbStateObservable.map { id in it }

    override fun toggle(id: String) {
        val activeNow = id !in dbStateObservable.value
        mainScope.launch {
            callback(id, activeNow, stateServiceHandler.setFollowing(id, activeNow))
        }
    }

    private suspend fun refreshWhileInForeground() {
        while (true) {
            val untilDue = lastRefresh?.let { it.millis + cacheTimeObservable.value.millis - Timestamp.RelativeTime.now().millis } ?: 0L
            delay(untilDue.coerceAtLeast(0L) + Random.nextLong(randomizedDelayObservable.value.millis + 1))
            logger.debug { "refreshing the user state" }
            stateServiceHandler.refresh()
            lastRefresh = Timestamp.RelativeTime.now()
        }
    }
}
