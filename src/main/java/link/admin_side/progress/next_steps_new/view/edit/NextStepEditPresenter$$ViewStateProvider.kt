/*
 * Supplies the view state for NextStepEditPresenter, returning a new NextStepEditContract$$State
 * each time getViewState is called.
 */
package link.admin_side.progress.next_steps_new.view.edit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NextStepEditPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NextStepEditContract$$State`()
    }

}
