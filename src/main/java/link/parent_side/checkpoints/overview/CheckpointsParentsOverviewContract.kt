/*
 * Defines the view interface that receives checkpoint overview data, adding onGotData to what
 * BaseContract declares.
 */
package link.parent_side.checkpoints.overview

import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Applies the add-to-end-single command strategy to every method of this view.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface CheckpointsParentsOverviewContract: BaseContract {

    fun onGotData(data: CheckpointsOverviewData?)
}
