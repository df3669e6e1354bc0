/*
 * Builds token providers for the Editions SDK. The token is read afresh on each call, and an
 * unauthorized response is passed to the caller's handler together with this factory's dialogs.
 */
package fi.hs.android.app

import fi.hs.android.common.api.auth.Safe
import fi.hs.android.common.api.auth.SafeDialogs
import fi.hs.android.common.laneContentService.RichieTokenProviderFactory
import fi.richie.common.TokenProvider
import java.util.UUID
import signin.SignInClient

/** Gives the Editions SDK the signed-in user's token while the user has a premium subscription. */
class AppRichieTokenProviderFactory(
    private val signIn: SignInClient,
    private val safe: Safe,
    private val dialogs: SafeDialogs,
) : RichieTokenProviderFactory {
    override fun tokenProvider(onNoAccess: (String?, SafeDialogs, UUID?) -> Unit) = object : TokenProvider {
        // Null when signed out, or when the premium observable's value is false at the moment of
        // the call.
        override fun token(): String? = signIn.accessToken?.takeIf { safe.isPremiumSubscriberObservable().value }

        override fun onUnauthorized(token: String?, editionId: UUID?) = onNoAccess(token, dialogs, editionId)
    }
}
