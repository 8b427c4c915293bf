/*
 * Declares the bottle overview screen's callbacks for received overview data and a saved record,
 * with every command using the add-to-end-single strategy.
 */
package link.admin_side.daily.bottles.overview

import link.admin_side.daily.bottles.data.BottleItems
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface BottlesOverviewContract : BaseContract {

    fun onGotOverviewData(result: List<BottleItems.BottleGeneral>?)

    fun onRecordAdded()

}
