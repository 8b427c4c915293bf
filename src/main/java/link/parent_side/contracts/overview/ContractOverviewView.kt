/*
 * Declares the overview screen's view contract: showResult is added to the progress, error,
 * children, rooms and admins calls it inherits from BaseContract, all queued with
 * AddToEndSingleStrategy by default.
 */
package link.parent_side.contracts.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.contracts.overview.data.ContractsResponse
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ContractOverviewView : BaseContract{
    fun showResult(result: ContractsResponse?)
}
