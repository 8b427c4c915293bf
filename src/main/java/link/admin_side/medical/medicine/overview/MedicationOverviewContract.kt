/*
 * Declares the medication overview view callbacks: a string result or error for loading the list
 * and for removing a medication. It extends BaseContract, and Moxy queues each call with
 * AddToEndSingleStrategy.
 */
package link.admin_side.medical.medicine.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface MedicationOverviewContract : BaseContract {

    fun showRemoveMedicationError(error: String)

    fun showRemoveMedicationResult(result: String)

    fun showMedicationListError(error: String)

    fun showMedicationListResult(result: String)

}
