/*
 * One numbered session of a day; time fields may be null.
 */
package link.admin_side.register.regmonth.attendance.data

data class RegisterSession(
        val number:Int,
        val start:String?,
        val end:String?,
        val total:String?
)
