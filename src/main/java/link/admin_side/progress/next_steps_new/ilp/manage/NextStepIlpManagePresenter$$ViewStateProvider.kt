package link.admin_side.progress.next_steps_new.ilp.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for NextStepIlpManagePresenter; each call returns a new instance.
 */
class `NextStepIlpManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NextStepIlpManageContract$$State`()
    }
}
