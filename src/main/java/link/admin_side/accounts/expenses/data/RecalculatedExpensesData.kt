/*
 * Bundles meals, invoice info, children and rooms as nullable lists; only meals is a var, so only
 * it can be reassigned.
 */
package link.admin_side.accounts.expenses.data

import link.general.models.BaseChild
import link.general.models.BaseRoom

data class RecalculatedExpensesData(var meals: List<ExpensesChildMeals>?, val childrenInvoicesInfo: List<InvoiceInfo>?, val children: List<BaseChild<BaseRoom>>?, val rooms: List<BaseRoom>?)
