/*
 * Holds a monthly register for one child, with lookups into its weeks and days.
 */
package link.admin_side.register.regmonth.attendance.data

data class Register(
        val id: Long, val childId: Long, val year:Int, val month:Int, val total:String, val relationships: RegisterData
){
    fun getWeekByNumber(number:Int): RegisterWeek? {
        return relationships.weeks.firstOrNull { week -> week.number == number }
    }
    /**
     * Dates compare as exact strings; returns the first match or null.
     */
    fun getDayByDate(date:String): RegisterDay? {
        return relationships.days.firstOrNull { day -> day.date == date }
    }
}
