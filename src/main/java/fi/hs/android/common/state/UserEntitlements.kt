package fi.hs.android.common.state

import fi.hs.android.common.api.auth.Safe

/** What the signed-in user's subscriptions give access to. */
class UserEntitlements(private val safe: Safe) {
    /** The paper's editions come with a premium subscription. */
    val canAccessEdition: Boolean
        get() = safe.isPremiumSubscriberObservable().value
}
