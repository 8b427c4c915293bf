/*
 * Declares the view methods the signatures-required presenter drives, adding showResult to
 * BaseContract; commands are queued with AddToEndSingleStrategy.
 */
package link.admin_side.signatures_required.view

import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface SignatureRequiredViewContract : BaseContract {

    fun showResult(result: SignaturesRequiredViewData?)

}
