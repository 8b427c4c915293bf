/*
 * Adds the recurring-expenses result and save-confirmation callbacks to BaseContract. The
 * annotation gives them AddToEndSingleStrategy replay behaviour.
 */
package link.admin_side.accounts.expenses.recurring

import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RecurringExpensesContract : BaseContract {
    fun showResult(response: MonthlyExpensesResponse?)
    fun showSaved()
}
