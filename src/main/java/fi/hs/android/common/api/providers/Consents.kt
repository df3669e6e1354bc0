/*
 * Exposes the user's consent state. consentList returns a list of strings, and most flags have a
 * synchronous getter plus an Observable for following changes. Spem has only the Observable.
 */
package fi.hs.android.common.api.providers

import info.ljungqvist.yaol.Observable

interface Consents {
    fun consentList(): List<String>

    fun getSppd(): Boolean
    fun getSppdObservable(): Observable<Boolean>

    fun getSpam(): Boolean
    fun getSpamObservable(): Observable<Boolean>

    /**
     * There is no plain getter here, only the Observable.
     */
    fun getSpemObservable(): Observable<Boolean>

    fun getSpad(): Boolean
    fun getSpadObservable(): Observable<Boolean>

    fun getSpcx(): Boolean
    fun getSpcxObservable(): Observable<Boolean>

    fun getSpma(): Boolean
    fun getSpmaObservable(): Observable<Boolean>

    fun getPurpose1(): Boolean
    fun getPurpose1Observable(): Observable<Boolean>
}
