/*
 * A numbered week with its total and two flags, both false by default.
 */
package link.admin_side.register.regmonth.attendance.data

data class RegisterWeek(
        val number:Int,
        val total:String,
        val isConfirmed:Boolean = false,
        val isAccepted:Boolean = false
){
    fun hasHours(): Boolean {
        return "00:00" != total
    }
}
