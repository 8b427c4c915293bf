/*
 * One provision day with its sessions. The date, closureDateId and the MutableList of sessions can
 * all be changed after creation.
 */
package link.admin_side.accounts.invoices.manage.data

import java.io.Serializable
import link.admin_side.accounts.invoices.accounts_settings.data.DaySession

data class ProvisionDay(
    var date:String?,
    val day:String?,
    var closureDateId:Long?,
    var sessions:MutableList<DaySession>?
): Serializable{
   override fun toString(): String {
      return "ProvisionDay(date=$date, day=$day, closureDateId=$closureDateId, sessions=$sessions)"
   }
}
