/*
 * Supplies Moxy with the view-state object for NextStepsParentAddPresenter.
 */
package link.parent_side.next_step_new.add

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NextStepsParentAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
            `NextStepsParentAddContract$$State`()
}
