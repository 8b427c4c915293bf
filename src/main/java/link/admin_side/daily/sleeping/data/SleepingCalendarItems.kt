package link.admin_side.daily.sleeping.data

import com.google.gson.annotations.SerializedName

/**
 * Gson model of a child's sleeps month, read back from the whole month answer (BaseResponse) that the
 * presenters hand on as JSON: the calendar with its dates is the answer's "data".
 */
class SleepingCalendarItems {
    @SerializedName("data")
    var calendar: SleepingCalendar? = null
}
