/*
 * The overview screen contract adds showResult to BaseContract. Its AddToEndSingleStrategy keeps
 * only each method's newest call for replay.
 */
package link.admin_side.progress.progress_new.overview

import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProgressOverviewContract : BaseContract {

    fun showResult(result: ProgressOverviewModel?)
}
