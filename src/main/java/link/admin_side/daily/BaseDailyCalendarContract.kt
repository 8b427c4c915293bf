/*
 * Declares the view callback for a loaded child with its room; the annotation makes its commands
 * keep only the latest queued copy.
 */
package link.admin_side.daily

import link.general.models.BaseChild
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface BaseDailyCalendarContract : BaseContract {
    fun onGotChild(child: BaseChild<BaseRoomResponse<BaseRoom>>?)
}
