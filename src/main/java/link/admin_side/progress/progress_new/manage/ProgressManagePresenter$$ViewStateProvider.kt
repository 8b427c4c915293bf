package link.admin_side.progress.progress_new.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ProgressManagePresenter; each call returns a new instance.
 */
class `ProgressManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressManageContract$$State`()
    }
}
