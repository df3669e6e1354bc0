package fi.hs.android.common.laneContentService

import fi.hs.android.common.api.auth.SafeDialogs
import fi.richie.common.TokenProvider
import java.util.UUID

/** Makes the token provider through which the Editions SDK gets the signed-in user's token. */
interface RichieTokenProviderFactory {
    /**
     * [onNoAccess] is called with the token (null when there was none), the dialogs and the
     * edition (null when none was named) when the token gives no access.
     */
    fun tokenProvider(onNoAccess: (String?, SafeDialogs, UUID?) -> Unit): TokenProvider
}
