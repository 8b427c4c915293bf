/*
 * Declares what the signature screen must show: a signature form, the sign outcome or error, and
 * the parent list or its failure, on top of BaseContract, with one latest-kept command per call.
 */
package link.admin_side.general_signatures.view

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.general.models.BaseParent
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralSignaturesViewSignContract : BaseContract {
    fun showResult(signatureForm: GeneralSignatureViewModel)
    fun showSignSuccess(signatureForm: GeneralSignatureViewModel)
    fun showSignError(error: String)
    fun showParentsResult(parents: List<BaseParent<*>>)
    fun showParentsError()
}
