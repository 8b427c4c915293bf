/*
 * Screen contract for the daily food overview: show the loaded overview or remove one entry by id,
 * plus the calls inherited from the base contract.
 */
package link.admin_side.daily.foodmenus.overview

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyFoodOverviewView : BaseContract {

    fun showResult(result: DailyFoodOverviewModel?)
    fun deleteItem(id: String)
}
