/*
 * Holds the price and active flag for one meal type. All fields are nullable, and the value and
 * flag can be changed in place.
 */
package link.admin_side.accounts.invoices.manage.data

import java.io.Serializable

data class MealPrice(
    val type:String?,
    var value:Float?,
    var active:Boolean?
): Serializable{

   override fun toString(): String {
      return "MealPrice(type=$type, value=$value, active=$active)"
   }
}
