/*
 * Declares the contract screen's view calls for showing a contract, the signing outcome and
 * signature deletion. The interface-level AddToEndSingleStrategy makes the generated view state
 * keep only the latest of each call.
 */
package link.admin_side.contracts.view

import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ContractView : BaseContract {

    fun showResult(result: ContractViewModel?)

    fun showSignError(error: String?)

    fun showSignResult(signedModel: ContractSignedModel?)

    fun showDeleteSignatureResult()
}
