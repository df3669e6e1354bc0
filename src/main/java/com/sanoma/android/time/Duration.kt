package com.sanoma.android.time

/** A length of time, kept in milliseconds. */
data class Duration(val millis: Long) : Comparable<Duration> {

    override fun compareTo(other: Duration): Int = millis.compareTo(other.millis)

    companion object {
        fun ofMillis(millis: Long) = Duration(millis)
        fun ofSeconds(seconds: Long) = Duration(seconds * 1_000L)
    }
}
