/*
 * Extends BaseContract with one callback that delivers a nullable PendingOverviewResponse. The
 * annotation makes Moxy queue every call, keeping only the latest command of each kind for views
 * that attach later.
 */
package link.admin_side.progress.pending_observation_new.overview

import link.admin_side.progress.pending_observation_new.data.PendingOverviewResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface PendingObservationOverviewContract : BaseContract {
    fun onGotData(result: PendingOverviewResponse?)
}
