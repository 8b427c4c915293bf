/*
 * The presenter delivers each server response to this view as a raw JSON string. Under Moxy's
 * AddToEndSingleStrategy, only the latest call of each command is replayed.
 */
package link.admin_side.medical.vaccination.status

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface StatusVaccinationView : BaseContract {
    fun showResult(result: String)
    fun changeVaccine(result: String)
    fun removeVaccine(result: String)
}
