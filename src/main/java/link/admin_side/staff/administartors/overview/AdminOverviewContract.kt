package link.admin_side.staff.administartors.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Every command of this view, except deleteAdmin which runs once, is kept in the view state,
 * only the latest of each name, and is replayed when a view attaches.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface AdminOverviewContract: BaseContract {
    /**
     * The id may be null because the view state replays whatever value the presenter passed.
     */
    @StateStrategyType(OneExecutionStateStrategy::class)
    fun deleteAdmin(id: String?)
}
