/*
 * Groups the weeks and days that a register searches.
 */
package link.admin_side.register.regmonth.attendance.data

data class RegisterData(
        val weeks:List<RegisterWeek>,val days:List<RegisterDay>
)
