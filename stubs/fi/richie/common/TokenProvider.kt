// Stands in for the Richie SDKs' common part (fi.richie.common): how the host app hands the SDK its
// user's token. Written from the app's calls; see stubs/fi/richie/editions/Editions.kt.
package fi.richie.common

import java.util.UUID

interface TokenProvider {
    /** The host's token for the SDK's requests; null when it has none. */
    fun token(): String?

    /** The SDK could not use [token] (null: there was none) for [editionId] (null: for none in particular). */
    fun onUnauthorized(token: String?, editionId: UUID?)
}
