/*
 * Lists the calls the presenter makes on the duplicates screen on top of BaseContract;
 * AddToEndSingleStrategy keeps only the latest instance of each for replay.
 */
package link.admin_side.accounts.yearly_income.deleted_duplicated

import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DuplicatedContract : BaseContract {

    fun showResult(response: IncomeResponse?)
    fun showDeleteSuccess(invoiceId : Long)
}
