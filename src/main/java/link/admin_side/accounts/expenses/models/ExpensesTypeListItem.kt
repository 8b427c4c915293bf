/*
 * Wraps an expense type so that its toString gives the localized type name.
 */
package link.admin_side.accounts.expenses.models

import android.content.Context
import link.admin_side.accounts.expenses.data.ExpensesType
import java.io.Serializable

class ExpensesTypeListItem(val context: Context, val type: ExpensesType):Serializable {
    override fun toString(): String {
        return context.getString(type.stringRes)
    }
}
