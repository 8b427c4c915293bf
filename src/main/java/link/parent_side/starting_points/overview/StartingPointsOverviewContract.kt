package link.parent_side.starting_points.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.starting_points.overview.data.StartingPointsUIModel
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Interface between the Data Controller and the View for starting points screen
 */

@StateStrategyType(AddToEndSingleStrategy::class)
interface StartingPointsOverviewContract : BaseContract {
  /**
   * Called when the controller has data
   */
  fun showResult(result: List<StartingPointsUIModel>?)
}
