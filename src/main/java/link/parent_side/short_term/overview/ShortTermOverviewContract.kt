/*
 * The view contract for the short-term overview screen. Besides BaseContract's callbacks, the view
 * receives the room planning models to display.
 */
package link.parent_side.short_term.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.short_term.overview.data.ShortTermDataModel

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ShortTermOverviewContract: BaseContract {
    fun showResult(data: ArrayList<ShortTermDataModel>)
}
