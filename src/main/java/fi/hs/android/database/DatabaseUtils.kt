package fi.hs.android.database

import android.content.Context
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DatabaseUtils {

    /**
     * An article's date (seconds since the epoch) as the lists show it: the time alone for today,
     * else the date and time, e.g. "14:05" or "3.2.2021 14:05".
     */
    @Suppress("UNUSED_PARAMETER")
    fun formattedArticleDate(context: Context, date: Long): String {
        val time = Date(date * 1_000L)
        val pattern = if (isToday(time)) "HH:mm" else "d.M.yyyy HH:mm"
        return SimpleDateFormat(pattern, Locale.ROOT).format(time)
    }

    private fun isToday(time: Date): Boolean {
        val then = Calendar.getInstance().apply { this.time = time }
        val now = Calendar.getInstance()
        return then[Calendar.YEAR] == now[Calendar.YEAR] && then[Calendar.DAY_OF_YEAR] == now[Calendar.DAY_OF_YEAR]
    }
}
