package com.sanoma.android.time

/** A length of time, kept in milliseconds. */
data class Duration(val millis: Long) {

    companion object {
        fun ofSeconds(seconds: Long) = Duration(seconds * 1_000L)
    }
}
