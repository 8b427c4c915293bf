/*
 * Declares the callbacks a contract screen gets for a loaded contract, a signing error and a
 * signing result.
 */
package link.parent_side.contracts.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Moxy keeps only the latest call of each command and replays it to a reattached view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface ContractView : BaseContract {

	fun showResult(result: ContractViewModel?)
	fun showSignError(error: String)
	fun showSignResult(signedModel: ContractSignedModel?)
}
