/*
 * Holds one month's register record for a child, and every field is a serializable type.
 */
package link.admin_side.register.regmonth.month_list.data

import java.io.Serializable

data class RegisterMonthItem(
    val id: Long,
    val childId: Long,
    val year: Int,
    val month: Int,
    val total: String
):Serializable
