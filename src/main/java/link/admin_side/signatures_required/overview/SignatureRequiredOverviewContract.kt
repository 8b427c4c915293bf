/*
 * Adds one call to the base contract, delivering the rooms to list, and sets one queueing strategy
 * for every call of this view.
 */
package link.admin_side.signatures_required.overview

import link.admin_side.signatures_required.overview.data.Room
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SignatureRequiredOverviewContract:BaseContract {
    fun showResult(rooms: List<Room>)
}
