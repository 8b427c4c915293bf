package link.admin_side.progress.checkpoints.view

import link.admin_side.progress.progress_new.manage.`ProgressManageContract$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for SnapshotViewPresenter; each call returns a new instance.
 */
class `SnapshotViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressManageContract$$State`()
    }
}
