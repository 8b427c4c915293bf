/*
 * Supplies the view state for the pending presenter: each getViewState call returns a new
 * NextStepParentPendingContract$$State.
 */
package link.admin_side.progress.next_steps_new.pending

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `NextStepParentPendingPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NextStepParentPendingContract$$State`()
    }

}
