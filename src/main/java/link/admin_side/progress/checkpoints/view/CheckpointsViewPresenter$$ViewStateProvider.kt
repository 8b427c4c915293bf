package link.admin_side.progress.checkpoints.view

import link.admin_side.progress.progress_new.manage.`ProgressManageContract$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for CheckpointsViewPresenter; each call returns a new instance.
 */
class `CheckpointsViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressManageContract$$State`()
    }
}
