/*
 * Moxy view contract for the signature manage screen, through which the presenter delivers the
 * loaded form, save and sign outcomes, and the template list, on top of BaseContract's calls.
 */
package link.admin_side.general_signatures.manage

import link.admin_side.general_signatures.manage.models.GeneralSignatureViewModel
import link.admin_side.general_signatures.overview.data.GeneralSignatureTemplate
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Under AddToEndSingleStrategy a new call replaces any queued call of the same command type, so a
 * view that attaches later gets only the latest one.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface GeneralSignatureManageContract : BaseContract {

    fun showResult(signatureForm: GeneralSignatureViewModel?)
    fun showSaved()
    fun showSignSuccess()
    fun showSignError(error: String)
    fun showTemplatesResult(templates: List<GeneralSignatureTemplate>)
    fun showTemplatesError()
}
