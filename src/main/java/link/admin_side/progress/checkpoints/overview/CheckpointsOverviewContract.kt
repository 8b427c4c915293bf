/*
 * Callbacks for the checkpoints overview screen, added on top of BaseContract. The annotation
 * makes each method declared here AddToEndSingle, so only its latest call is replayed to a
 * reattached view.
 */
package link.admin_side.progress.checkpoints.overview

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface CheckpointsOverviewContract : BaseContract {

    fun onGotData(data: CheckpointsOverviewData?)

    fun onRecordDeleted(snapshotId: Long)
}
