package com.sanoma.android.time

import android.os.SystemClock

sealed class Timestamp {

    /** A moment on the wall clock, in milliseconds since the epoch. */
    data class AbsoluteTime(val millis: Long) : Timestamp() {
        companion object {
            /** From a date in seconds since the epoch, as the article data gives it. */
            fun create(epochSeconds: Long) = AbsoluteTime(epochSeconds * 1_000L)
            fun now() = AbsoluteTime(System.currentTimeMillis())
        }
    }

    /** A moment on the monotonic clock (elapsed real time), unaffected by clock changes. */
    data class RelativeTime(val millis: Long) : Timestamp() {

        fun minus(duration: Duration) = RelativeTime(millis - duration.millis)

        fun hasElapsed(duration: Duration): Boolean = now().millis - millis >= duration.millis

        companion object {
            fun now() = RelativeTime(SystemClock.elapsedRealtime())
        }
    }
}
