/*
 * Defines the calls the overview presenter makes on its view: toggling a loading indicator and
 * showing children grouped by room. Under Moxy's AddToEndSingleStrategy, each new call replaces
 * the earlier one of the same kind, and the stored calls are replayed to any view that attaches.
 */
package link.parent_side.progress_new.overview

import java.util.LinkedHashMap

import link.admin_side.progress.progress_new.data.ProgressChild
import link.general.models.BaseRoom

import moxy.MvpView
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ParentProgressOverviewContract : MvpView {

    fun showProgress()
    fun hideProgress()
    fun showProgressList(result: LinkedHashMap<BaseRoom, List<ProgressChild>>)

}
