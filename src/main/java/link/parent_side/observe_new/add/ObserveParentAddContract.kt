/*
 * Declares the Moxy view contract for showing parent observations and reporting that they were
 * updated, with each queued call replacing its previous one.
 */
package link.parent_side.observe_new.add

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ObserveParentAddContract : BaseContract {

    fun showObservations(data: List<ParentObservationModel.ProgressModelItem>)

    fun onObservationsUpdated()

}
