package link.admin_side.daily.foodmenus.view

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View of one food menu; showResult gets the raw JSON of the menu.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface DailyFoodViewView : BaseContract {

    fun showResult(result: String?)
}
