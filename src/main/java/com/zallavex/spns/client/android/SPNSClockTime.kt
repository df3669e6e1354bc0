package com.zallavex.spns.client.android

import java.util.Calendar
import java.util.Locale

/**
 * Structure for holding a clock time in 24-hour clock.
 */
class SPNSClockTime
/**
 * Constructs the clock time object.
 *
 * @param hours   - The hour of the day, between 0 (inclusive) and 23 (inclusive).
 * @param minutes - The minute of day, between 0 (inclusive) and 59 (inclusive).
 */
(val hours: Int, val minutes: Int) {

    /**
     * Constructs the clock time object.
     *
     * @param timeInMinutes - The minute of the day between 0 (inclusive) and 1439 (inclusive).
     */
    constructor(timeInMinutes: Int) : this(timeInMinutes / 60, timeInMinutes % 60)

    /**
     * Constructs the clock time object.
     *
     * @param calendar - The calendar from where the time is read.
     */
    constructor(calendar: Calendar) : this(
        calendar.get(Calendar.HOUR_OF_DAY),
        calendar.get(Calendar.MINUTE)
    )

    // Every constructor ends here. For example, SPNSClockTime(605) gives 10:05, while 1440 (24:00)
    // or -1 (0 hours, -1 minutes) fails.
    init {
        // require throws IllegalArgumentException for out-of-range values.
        require(!(hours < 0 || hours >= 24 || minutes < 0 || minutes >= 60)) {
            "The hours must be between 0 and 23, " +
                    "and the minutes must be between 0 and 59"
        }
    }

    /**
     * Gets the total number of minutes from the beginning of the day.
     *
     * @return The total number of minutes.
     */
    val totalMinutes: Int
        get() = (hours * 60) + minutes

    override fun toString(): String {
        // Locale.ROOT keeps ASCII digits whatever the default locale is. For example, 7 and 5 give
        // "07:05".
        return String.format(Locale.ROOT, "%02d:%02d", hours, minutes)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || javaClass != other.javaClass) {
            return false
        }

        val that = other as SPNSClockTime
        return hours == that.hours && minutes == that.minutes
    }

    override fun hashCode(): Int {
        // totalMinutes is distinct for every valid time, so equal objects always have equal
        // hashes.
        return totalMinutes
    }
}
