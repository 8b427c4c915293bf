/*
 * Declares the callback that delivers tracker data to the screen on top of BaseContract's
 * callbacks; every command uses the add-to-end-single replay strategy.
 */
package link.parent_side.progress_trackers.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ProgressTrackersViewContract : BaseContract {
    fun showResult(currentAndSnapshotData: CurrentAndSnapshotData?)
}
