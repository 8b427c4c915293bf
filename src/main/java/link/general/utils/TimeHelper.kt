/*
 * Converts between "HH:mm" clock text, minute counts and localized hour labels. getMinutes turns
 * one time string into minutes since midnight, or measures the minutes between two strings.
 * getTimeString turns minutes back into zero-padded text, and getTimeStringFormatted places that
 * text in a plural resource chosen by the whole-hour count.
 */
package link.general.utils

import android.content.Context

import link.babysdays.R

import org.joda.time.Minutes
import org.joda.time.format.DateTimeFormat

object TimeHelper {
    /**
     * Used only by the two-string getMinutes; Joda formatters are immutable, so one shared
     * instance is enough.
     */
    private val formatter = DateTimeFormat.forPattern("HH:mm")

    const val zeroTime = "00:00"

    fun getMinutes(time: String?): Int {
        // Null, blank, "00:00" or text with no colon all give 0; otherwise "07:30" gives 7*60+30 =
        // 450.
        if (time.isNullOrBlank() || zeroTime == time || !time.contains(":")) {
            return 0
        } else {
            return time.substringBefore(":").toInt() * 60 + time.substringAfter(":").toInt()
        }
    }

    fun getMinutes(time1: String?, time2: String?): Int {
        if (time1.isNullOrBlank() || time2.isNullOrBlank()) {
            return 0
        } else {
            try {
                val t1 = formatter.parseLocalTime(time1)
                val t2 = formatter.parseLocalTime(time2)
                // Counts from t1 to t2, so an earlier t2 gives a negative span: "10:00" to "09:30"
                // gives -30; text that fails to parse gives 0.
                return Minutes.minutesBetween(t1, t2).minutes
            } catch (e: Exception) {
                e.printStackTrace()
                return 0
            }
        }
    }

    /**
     * 125 minutes splits into h=2, m=5 and formats as "02:05".
     */
    fun getTimeString(totalMinutes: Int): String {
        val h = totalMinutes / 60
        val m = totalMinutes % 60
        return getTimeString(h, m)
    }

    /**
     * Pads each part only when it is below 10, so 125 hours stays "125".
     */
    fun getTimeString(hours: Int, minutes: Int): String {
        var result = ""
        if (hours < 10) {
            result += "0$hours"
        } else {
            result += hours
        }
        result += ":"
        if (minutes < 10) {
            result += "0$minutes"
        } else {
            result += minutes
        }
        return result
    }

    /**
     * The plural form follows whole hours only: 90 minutes picks quantity 1 and fills in "01:30".
     */
    fun getTimeStringFormatted(context: Context, totalMinutes: Int, isLowerCase: Boolean = false): String {
        val h = totalMinutes / 60
        val m = totalMinutes % 60

        if (isLowerCase) {
            return context.resources.getQuantityString(
                R.plurals.Hours_string_lower_case,
                h,
                getTimeString(h, m)
            )
        } else {
            return context.resources.getQuantityString(
                R.plurals.Hours_string_format,
                h,
                getTimeString(h, m)
            )
        }
    }
}
