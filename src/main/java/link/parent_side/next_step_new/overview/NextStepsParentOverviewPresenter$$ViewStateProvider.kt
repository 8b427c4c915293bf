/*
 * Supplies Moxy with a new `NextStepsParentOverviewContract$$State` whenever the presenter asks
 * for its view state.
 */
package link.parent_side.next_step_new.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `NextStepsParentOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `NextStepsParentOverviewContract$$State`()
}
