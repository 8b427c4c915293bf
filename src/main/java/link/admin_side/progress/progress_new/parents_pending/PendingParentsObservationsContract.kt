/*
 * Declares the callbacks for loaded observations, a finished delete and a finished save; at class
 * level, each command keeps only its latest call for replay to reattached views.
 */
package link.admin_side.progress.progress_new.parents_pending

import link.general.ui.interfaces.BaseContract
import link.parent_side.observe_new.add.ParentObservationModel

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PendingParentsObservationsContract : BaseContract {
    fun onGotObservations(observationsModel: ParentObservationModel?)
    fun onPendingDeleted()
    fun onPendingSaved()
}
