package link.admin_side.accounts.expenses.edit

import link.admin_side.accounts.expenses.data.MonthlyExpensesResponse
import link.admin_side.accounts.expenses.data.RecalculatedExpensesData
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command keeps only its latest call in the view state and replays it when a view attaches,
 * so a recreated screen shows the last result again.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface EditMonthlyExpensesContract : BaseContract {

    /**
     * display result if had been got monthly expenses
     * @param response is result of query
     */
    fun showMonthlyResult(response: MonthlyExpensesResponse?)

    /**
     * display result if had been recalculated monthly expenses
     * @param response is result of query
     */
    fun showRecalculationResult(response: RecalculatedExpensesData?)

    /**
     * display result if had been updated expenses
     * @param response is result of query
     */
    fun showUpdateExpensesResult(response: Any?)

    /**
     * display result if had been saved monthly expenses
     */
    fun showSaved()

}
