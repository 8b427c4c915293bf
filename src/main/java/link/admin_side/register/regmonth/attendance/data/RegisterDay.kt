/*
 * Holds one day of a register with its numbered sessions.
 */
package link.admin_side.register.regmonth.attendance.data

data class RegisterDay(
        val weekNumber: Int,
        val date:String,
        val total:String,
        val note:String?,
        val sessions:List<RegisterSession>
){
    /**
     * Sorts a copy by number on each call; throws if too few sessions exist.
     */
    fun getSessionFirst():RegisterSession{
        return sessions.sortedBy { it.number }[0]
    }
    fun getSessionSecond():RegisterSession{
        return sessions.sortedBy { it.number }[1]
    }
    /**
     * Only an exact "00:00" total means no hours.
     */
    fun hasHours(): Boolean {
        return "00:00" != total
    }
}
