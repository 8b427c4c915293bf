/*
 * Declares the rooms add/edit view by adding a success callback to BaseContract, with every method
 * defaulting to AddToEndSingleStrategy.
 */
package link.admin_side.manage.rooms.manage

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface RoomsAddEditContract : BaseContract {
    fun onRecordAdded()
}
