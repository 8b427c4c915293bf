/*
 * View contract for adding a medical concern record, adding only a callback fired once a record is
 * added.
 */
package link.admin_side.medical.medical_sections.concern.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MedicalConcernAddContract : BaseContract {
    fun onRecordAdded()
}
