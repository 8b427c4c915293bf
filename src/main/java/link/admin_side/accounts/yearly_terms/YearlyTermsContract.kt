/*
 * Adds to BaseContract the screen callbacks for the yearly-terms list, date availability checks,
 * add or edit results and deletions by id. The class-level AddToEndSingleStrategy makes Moxy keep
 * only the latest call of each.
 */
package link.admin_side.accounts.yearly_terms

import link.admin_side.accounts.yearly_terms.data.YearlyTermResponse
import link.admin_side.accounts.yearly_terms.data.YearlyTermsResponse
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface YearlyTermsContract : BaseContract {
    fun showResult(response: YearlyTermsResponse?)
    fun showDateAvailable(isAvailable: Boolean, isStartDate: Boolean, date: String)
    fun showDateNotAvailable(date: String)
    fun showAddEditResult(response: YearlyTermResponse?)
    fun showDeleteResult(id: Long)
}
