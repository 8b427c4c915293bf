/*
 * Screen contract for adding a medication; onRecordAdded receives the server's raw JSON reply
 * after a successful save.
 */
package link.admin_side.medical.medicine.manage

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface MedicationAddContract : BaseContract {
    fun onRecordAdded(result: String)
}
