/*
 * Builds the UserTagsService as a UserStateServiceImpl around a UserTagsServiceHandler, taking its
 * dependencies from a Koin scope. The handler's tags are reduced to a set of tag ids for the
 * database state. A result callback reports follow changes to analytics or tells a logged-out user
 * that login is needed.
 */
package fi.hs.android.tag

import android.content.Context
import android.widget.Toast
import com.sanoma.android.pass
import fi.hs.android.common.UnpersistedSettings
import fi.hs.android.common.api.UserStateService
import fi.hs.android.common.api.UserTagsService
import fi.hs.android.common.api.analytics.Analytics
import fi.hs.android.common.api.config.RemoteConfig
import fi.hs.android.common.databinding.R
import fi.hs.android.database.UserStateServiceImpl
import info.ljungqvist.yaol.Observable
import mu.KotlinLogging
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

val logger = KotlinLogging.logger { }

/**
 * Duplicate tag ids collapse into one entry because the result is a set.
 */
private fun dbState(handler: UserTagsServiceHandler): Observable<Set<String>> =
    handler.tags.map { set -> set.map { item -> item.tagId }.toSet() }

private fun callback(context: Context, analytics: Analytics): (String, Boolean, UserStateService.Result) -> Unit =
    { id, followingNow, result ->
        when (result) {
            UserStateService.Result.SUCCESS -> {
                // takeIf gives null when followingNow is false, so true yields "follow" and false
                // yields "unfollow".
                val activation = "follow".takeIf { followingNow } ?: "unfollow"
                analytics.sendEvent("follow-topic", activation, id)
            }
            // A logged-out attempt shows a long toast with the authentication-required message and
            // sends no analytics event.
            UserStateService.Result.NOT_LOGGED_IN -> {
                context.apply {
                    val msg = getString(R.string.generic_contentRequiresAuthenticationError_description)
                    Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
                }
            }
            else -> {
                // All other results are ignored.
                pass
            }
        }
    }

fun createUserTagsService(scope: Scope): UserTagsService {
    val userTagsServiceHandler = UserTagsServiceHandler(scope)
    val unpersistedSettings: UnpersistedSettings by scope.inject()
    val remoteConfigObservable: Observable<RemoteConfig> by scope.inject()
    // The refresh interval and randomized delay observables come from the remote config value
    // current at creation, so a later config emission does not replace them.
    return object : UserStateServiceImpl(
        scope = scope,
        stateServiceHandler = userTagsServiceHandler,
        dbStateObservable = dbState(userTagsServiceHandler),
        callback = callback(scope.androidContext(), scope.get()),
        isInForegroundObservable = unpersistedSettings.inForegroundObservable,
        cacheTimeObservable = remoteConfigObservable.value.personalData.refreshInterval,
        randomizedDelayObservable = remoteConfigObservable.value.personalData.randomizedDelayRange,
    ), UserTagsService {}

}
