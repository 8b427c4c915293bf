/*
 * Gives Moxy a fresh NextStepAddContract$$State each time a view state is requested for the
 * presenter.
 */
package link.admin_side.progress.next_steps_new.add

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NextStepAddPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NextStepAddContract$$State`()
    }
}
