/*
 * Defines the view contract for the overview screen, adding to BaseContract one call that delivers
 * two child lists: all children and a historical list.
 */
package link.parent_side.progress_trackers.overview

import link.general.models.BaseChild
import link.general.ui.interfaces.BaseContract
import link.parent_side.progress_trackers.overview.data.Relationships

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProgressTrackersOverviewContract: BaseContract {
    fun showResult(allChildren: ArrayList<BaseChild<Relationships>>, childrenHistorical: ArrayList<BaseChild<Relationships>>)
}
