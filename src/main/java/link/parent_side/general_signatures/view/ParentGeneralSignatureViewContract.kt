/*
 * Declares the signature results a parent-side screen must show on top of BaseContract; the
 * interface-wide AddToEndSingleStrategy keeps at most one queued command of each kind, dropping
 * the older one when a call repeats.
 */
package link.parent_side.general_signatures.view

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ParentGeneralSignatureViewContract : BaseContract {

    fun showResult(signatureForm: GeneralSignatureViewModel)
    fun showSaved()
    fun showSignSuccess(signatureModel: GeneralSignatureViewModel)
    fun showSignError(error: String)
}
