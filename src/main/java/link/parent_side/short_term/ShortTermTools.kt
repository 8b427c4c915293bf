/*
 * Top-level date helpers. One turns epoch milliseconds into a short day-and-month label; the other
 * parses a yyyy-MM-dd string into a Date.
 */
package link.parent_side.short_term

import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

fun getDateFormatMMMdd(dateTime: Long?): String {
    if (dateTime == null) return ""
    val calendar = Calendar.getInstance()
    calendar.timeInMillis = dateTime!!
    val month = calendar.get(Calendar.MONTH)
    val monthNames = DateFormatSymbols().months
    // Month names come from the default locale, and take(3) keeps the first three letters, so
    // March gives "Mar".
    val monthName = monthNames[month].take(3)
    val day = calendar.get(Calendar.DAY_OF_MONTH)

    // Only 1, 21 and 31 get "st", and only 2 and 22 get "nd"; for example day 22 gives "22nd Mar",
    // and 11, 12 and 13 fall through to "th".
    val formattedDate = when (day) {
        1, 21, 31 -> "${day}st $monthName"
        2, 22 -> "${day}nd $monthName"
        3, 23 -> "${day}rd $monthName"
        else -> "${day}th $monthName"
    }

    return formattedDate

}


/**
 * Parses "yyyy-MM-dd" with a UK locale and returns null when the text is null or does not parse.
 */
fun getDateFormatyyyyMMMdd(date: String?): Date? {
    if (date == null) return null

    try {
        return SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(date)
    } catch (e: ParseException) {
        e.printStackTrace()
    }
    return null
}
