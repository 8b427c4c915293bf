/*
 * Declares the calls the presenter makes on the visitors screen; every queued command is kept by
 * Moxy's AddToEndSingleStrategy.
 */
package link.admin_side.setting.visitors.visitor.overview

import link.admin_side.setting.visitors.visitor.data.Visitors
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface VisitorsOverviewContract : BaseContract {

    fun showVisitorsResult(result: List<Visitors.Visitor>?)
    fun showDeleteResult()
}
