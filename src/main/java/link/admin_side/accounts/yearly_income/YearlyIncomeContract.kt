/*
 * Declares the two yearly income results a view must render, on top of BaseContract. The
 * annotation gives these methods the add-to-end-single strategy used by the generated state.
 */
package link.admin_side.accounts.yearly_income

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface YearlyIncomeContract : BaseContract {
    fun showYearlyResult(response: IncomeResponse)
    fun showYearlyShortResult(response: IncomeResponse)
}
