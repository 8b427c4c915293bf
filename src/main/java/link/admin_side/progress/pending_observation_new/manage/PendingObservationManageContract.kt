/*
 * Declares the view callbacks for managing one user's pending observations on top of BaseContract.
 * The interface-level AddToEndSingleStrategy applies to every method, so the view state keeps only
 * the latest call of each and replays it.
 */
package link.admin_side.progress.pending_observation_new.manage

import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface PendingObservationManageContract : BaseContract {

    fun onGotUserData(result: PendingObservationModel?)

    fun showChanged()

    fun itemsDeleted()

    fun showErrorPhotoRemove(error: String?)

    fun showErrorPhotoUpdate(error: String?)

    fun showTimeoutException(error: String?)

    fun showObservationError(error: String?, initialData: String?)

    fun showErrorDeleteObservation(error: String?)
}
