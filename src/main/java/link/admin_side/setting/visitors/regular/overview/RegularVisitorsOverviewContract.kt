/*
 * Adds to BaseContract the overview screen's callbacks for a loaded visitor list and a finished
 * delete; each command keeps only its latest call.
 */
package link.admin_side.setting.visitors.regular.overview

import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface RegularVisitorsOverviewContract : BaseContract {
    fun showVisitorsResult(result: List<Visitor>?)
    fun showDeleteResult()
}
