/*
 * Declares the expenses screen's view callbacks for the yearly result and the deletion
 * confirmation, on top of the shared BaseContract calls.
 */
package link.admin_side.accounts.expenses.overview

import link.admin_side.accounts.expenses.data.ExpensesResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ExpensesContract : BaseContract {
    fun showYearlyResult(response: ExpensesResponse?)
    fun showDeletedResult()
}
