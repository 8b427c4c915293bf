package link.admin_side.contracts

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Dates of the contracts API: stored as ISO 8601 with offset ("yyyy-MM-dd'T'HH:mm:ssZZ") or as a
 * plain "yyyy-MM-dd", shown as "2nd Mar 2021"; times stored and shown as "HH:mm".
 */
object DateFormatter {
    private val initialDateTimeFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZ", Locale.UK)
    private val initialDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
    private val dateFormat = SimpleDateFormat("d'th' MMM yyyy", Locale.UK)
    private val dateTimeFormat = SimpleDateFormat("d'th' MMM yyyy '@' HH:mm", Locale.UK)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)

    /** Parses the full form first, then the date-only form; null when neither matches. */
    private fun parse(date: String?): Date? {
        if (date.isNullOrBlank()) return null
        return try {
            initialDateTimeFormat.parse(date)
        } catch (e: ParseException) {
            try {
                initialDateFormat.parse(date)
            } catch (e: ParseException) {
                null
            }
        }
    }

    /** "th" is swapped for the day's own suffix after formatting. */
    private fun format(format: SimpleDateFormat, date: Date): String {
        val calendar = Calendar.getInstance()
        calendar.time = date
        return format.format(date).replace("th", getDayOfMonthSuffix(calendar.get(Calendar.DAY_OF_MONTH)))
    }

    private fun getDayOfMonthSuffix(n: Int): String {
        if (n in 11..13) return "th"
        return when (n % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
    }

    /** Empty or unparsable input is returned unchanged. */
    fun getDateConverted(date: String?): String = parse(date)?.let { format(dateFormat, it) } ?: date ?: ""

    fun getDateTimeConverted(date: String?): String = parse(date)?.let { format(dateTimeFormat, it) } ?: date ?: ""

    /** Milliseconds of the stored date, or null when it is empty or unparsable. */
    fun getDateTimeValue(date: String?): Long? = parse(date)?.time

    fun getCurrentDateFormatted(): String = initialDateTimeFormat.format(Date())

    fun getTimeFormatted(time: Date): String = timeFormat.format(time)

    fun getTimeValue(time: String?): Date? {
        if (time.isNullOrBlank()) return null
        return try {
            timeFormat.parse(time)
        } catch (e: ParseException) {
            null
        }
    }
}
