package fi.hs.android.common.api

import info.ljungqvist.yaol.Observable

/** Items the signed-in user has turned on (e.g. the topics followed), kept on the server. */
interface UserStateService {

    /** Whether [id] is on, as the device knows it. */
    fun isActiveObservable(id: String): Observable<Boolean>

    /** Turns [id] off if it is on, else on; the service reports the outcome. */
    fun toggle(id: String)

    enum class Result {
        SUCCESS,
        NOT_LOGGED_IN,
        /** The server could not be reached or refused the change. */
        ERROR,
    }
}
