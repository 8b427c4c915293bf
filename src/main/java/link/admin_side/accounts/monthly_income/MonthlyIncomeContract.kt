/*
 * Declares the monthly income screen's view callbacks on top of those in BaseContract.
 */
package link.admin_side.accounts.monthly_income

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * With this strategy each command keeps only its latest call queued for replay to a view that
 * attaches again.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MonthlyIncomeContract : BaseContract {

    fun showResult(response: IncomeResponse)

    fun showUpdateStatusResult()

    fun showUpdateCompletionResult()

    fun onStatusChanged()

    fun onReminderSent(ids: List<String>)
}
