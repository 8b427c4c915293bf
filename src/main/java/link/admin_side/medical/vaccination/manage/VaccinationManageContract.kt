/*
 * Declares the add and edit result calls on top of BaseContract; the annotation gives every call
 * add-to-end-single replay.
 */
package link.admin_side.medical.vaccination.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface VaccinationManageContract : BaseContract {
    fun showResult(result: String?)
    fun showEdited(result: String?)
}
