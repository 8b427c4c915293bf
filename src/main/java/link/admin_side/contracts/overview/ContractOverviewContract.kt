/*
 * Defines the view calls the contract overview presenter makes, on top of the BaseContract calls
 * such as progress, error and the children and rooms callbacks.
 */
package link.admin_side.contracts.overview

import link.admin_side.contracts.overview.data.ContractsResponse
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Sets the queue strategy for every method here; the generated state class uses the same strategy
 * for the inherited methods too.
 */
@StateStrategyType(
    value =  AddToEndSingleStrategy::class
)
interface ContractOverviewContract : BaseContract {
    fun showResult(result: ContractsResponse?)
    fun showDeleteSuccess()
    /**
     * Receives the default contracts list taken out of the response wrapper, or null when the body
     * or data is missing.
     */
    fun showDefaultsResult(contractsList: ArrayList<ContractsResponse.ContractModel<Any>>?)
}
