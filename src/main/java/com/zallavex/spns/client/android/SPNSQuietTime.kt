package com.zallavex.spns.client.android

import java.util.Calendar

/**
 * A daily period in which messages are not shown. The start is inclusive and the end exclusive;
 * an end before the start runs past midnight, so 22:00 to 07:00 covers the night.
 */
data class SPNSQuietTime(val start: SPNSClockTime, val end: SPNSClockTime) {

    val isQuietNow: Boolean
        get() {
            val now = SPNSClockTime(Calendar.getInstance()).totalMinutes
            val from = start.totalMinutes
            val to = end.totalMinutes
            return if (from <= to) now in from until to else now >= from || now < to
        }
}
