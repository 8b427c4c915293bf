/*
 * View contract for the selection screen. It adds success and failure callbacks for a child's
 * progress data to the BaseContract view methods.
 */
package link.admin_side.progress.outcomes_new.ui

import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface AOLSelectContract : BaseContract {
    fun onGotChildProgressData(result: ProgressManageModel?)

    fun onGetChildProgressDataError(error: String?)

}
