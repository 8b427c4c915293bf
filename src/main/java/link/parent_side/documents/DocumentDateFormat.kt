package link.parent_side.documents

import link.general.utils.DateFormat
import link.general.utils.DateUtils

/**
 * Shows a document's server date in the app's date format; an empty date stays empty.
 */
object DocumentDateFormat {

    @JvmStatic
    fun getDateFormatted(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        return DateFormat(DateUtils.getRightDate(date)).currentDateFormat
    }
}
