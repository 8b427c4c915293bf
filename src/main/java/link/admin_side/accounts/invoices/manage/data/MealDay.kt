/*
 * Pairs a date and day label with that day's meal prices; it can be Java-serialized along with
 * them.
 */
package link.admin_side.accounts.invoices.manage.data

import java.io.Serializable

data class MealDay(
    val date : String?,
    val day : String?,
    var meals : List<MealPrice>,
): Serializable

{
    override fun toString(): String {
        return "MealDay(date=$date, day=$day, meals=$meals)"
    }
}
