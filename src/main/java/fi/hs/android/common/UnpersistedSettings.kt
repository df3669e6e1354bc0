package fi.hs.android.common

import info.ljungqvist.yaol.mutableObservable

/** Settings that live as long as the process and are not stored. */
class UnpersistedSettings {
    /** True while one of the app's activities is started; the Application class keeps it. */
    val inForegroundObservable = mutableObservable(false)
}
