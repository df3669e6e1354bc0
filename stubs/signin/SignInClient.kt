// Stands in for the sign-in service's client SDK: the user's account, its session token and the
// subscriptions (premium, mini) the account holds. Signed out until a test or a run signs in.
package signin

import info.ljungqvist.yaol.Observable
import info.ljungqvist.yaol.mutableObservable
import java.util.UUID

class SignInClient {

    /** A signed-in account: its user id, the session's access token and its subscriptions. */
    data class Account(val userId: String, val accessToken: String, val premium: Boolean, val mini: Boolean)

    private val account = mutableObservable<Account?>(null)

    val signedIn: Observable<Boolean> = account.map { it != null }

    val premiumSubscriber: Observable<Boolean> = account.map { it?.premium == true }

    val miniSubscriber: Observable<Boolean> = account.map { it?.mini == true }

    val userId: String? get() = account.value?.userId

    val accessToken: String? get() = account.value?.accessToken

    /** Signs [userId] in with a new session, holding the given subscriptions. */
    fun signIn(userId: String, premium: Boolean = false, mini: Boolean = false) {
        account.value = Account(userId, UUID.randomUUID().toString(), premium, mini)
    }

    fun signOut() {
        account.value = null
    }
}
