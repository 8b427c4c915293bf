/*
 * Adds income result, due-note and status callbacks to the base contract; the class-level strategy
 * annotation makes every method queue as AddToEndSingleStrategy.
 */
package link.admin_side.accounts.yearly_income.view

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface YearlyViewContract : BaseContract {
    fun showResult(response: IncomeResponse)
    fun showUpdateDueNoteResult(invoiceId: Long, status: String)
    fun showUpdateStatusResult()
    fun onStatusChanged()
}
