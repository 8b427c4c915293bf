/*
 * Lists what the presenter may tell the signatures-required screen beyond BaseContract: the
 * children list and two overloads of showResult. The class-level AddToEndSingleStrategy makes each
 * call a queued command, and only the newest command of each kind is kept for replay.
 */
package link.parent_side.signatures_required

import link.admin_side.signatures_required.overview.data.Child
import link.admin_side.signatures_required.overview.data.ChildSignaturesData
import link.admin_side.signatures_required.view.models.SignatureItem
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface SignaturesRequiredOverviewContract : BaseContract {
    fun showChildrenListResult(children: List<Child>?)
    fun showResult(signatureItems: List<SignatureItem>?)
    fun showResult(signaturesData: ChildSignaturesData?)
}
