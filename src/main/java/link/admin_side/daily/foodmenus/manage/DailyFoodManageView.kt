package link.admin_side.daily.foodmenus.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View of the food menu add, edit and copy screen. Each call gets the raw JSON of its response.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyFoodManageView : BaseContract {

    fun showResult(result: String?)
    fun showWeeks(result: String?)
    fun showHelpers(result: String?)
    fun changeMenu(result: String?)
}
