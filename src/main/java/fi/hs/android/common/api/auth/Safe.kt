package fi.hs.android.common.api.auth

import info.ljungqvist.yaol.Observable

/** The signed-in user's subscriptions, as the sign-in service reports them. */
interface Safe {
    fun isPremiumSubscriberObservable(): Observable<Boolean>
    fun isMiniSubscriberObservable(): Observable<Boolean>
}
