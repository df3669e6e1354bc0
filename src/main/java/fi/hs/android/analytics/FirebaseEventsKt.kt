/*
 * Shared helpers: a logger, a bundle builder that skips nulls and the ISO-8601 year-week stamp.
 */
@file:JvmName("FirebaseEventsKt")

package fi.hs.android.analytics

import android.os.Build
import android.os.Bundle
import mu.KLogger
import mu.KotlinLogging
import java.util.Calendar
import java.util.Date

internal val logger: KLogger = KotlinLogging.logger {}

internal fun Bundle.putStrings(vararg params: Pair<EventKey, String?>): Bundle {
	// Null values add no key; returning the receiver lets the call feed straight into logEvent.
	params.forEach { (eventKey, value) -> value?.let { putString(eventKey.key, it) } }

	return this
}

internal fun getYearWeek(): String {
	val calendar = Calendar.getInstance()
	calendar.time = Date()
	// ISO8601
	calendar.firstDayOfWeek = Calendar.MONDAY
	calendar.minimalDaysInFirstWeek = 4

	// Calendar.weekYear needs API 24, so older devices approximate it from the month and week
	// number.
	val weekYear = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
		calendar.oldVersionWeekYear
	} else {
		calendar.weekYear
	}

	// Week year 2021 in week 3 gives "202103".
	return String.format("%4d%02d", weekYear, calendar[Calendar.WEEK_OF_YEAR])
}

private val Calendar.oldVersionWeekYear: Int
	get() = when {
		// January days in week 52 or later belong to the previous week-year, and December days in
		// week 1 belong to the next.
		this[Calendar.MONTH] == Calendar.JANUARY && this[Calendar.WEEK_OF_YEAR] >= 52 -> this[Calendar.YEAR] - 1
		this[Calendar.MONTH] == Calendar.DECEMBER && this[Calendar.WEEK_OF_YEAR] == 1 -> this[Calendar.YEAR] + 1
		else -> this[Calendar.YEAR]
	}
