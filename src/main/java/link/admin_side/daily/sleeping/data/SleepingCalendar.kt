/*
 * Holds a sleeping calendar as a list of days, where each day has its sleep entries and a duration
 * summary. The nested types are Serializable, and year, monthType, today and dates can only be set
 * from inside their own class.
 */
package link.admin_side.daily.sleeping.data

import java.io.Serializable

class SleepingCalendar {
    var dates: List<SleepingDate>? = null
        private set

    class SleepingDate : Serializable {

        var year: Int = 0
            private set
        var monthType: String? = null
            private set
        var month: Int = 0
        var day: Int = 0
        var sleeps: List<SleepingItem>? = null
        var today: String? = null
            private set
        var duration: SleepingValue? = null

        class SleepingValue: Serializable {
            var hours: Int = 0
            var decimal: Float = 0f
            var min: Int = 0
            var total_min: Int = 0
        }

        class SleepingItem : Serializable {
            var date: String? = null
            var chid: String? = null
            /**
             * These default to empty text; the list item splits starttime at a colon and parses
             * both times as HH:mm.
             */
            var starttime: String = ""
            var endtime: String = ""
            var note: String = ""
            var id: String = ""
        }
    }
}
