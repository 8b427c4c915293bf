package link.parent_side.checkpoints.view

import link.parent_side.progress_new.manage.`ProgressParentManageContract$$State`
import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for SnapshotParentsViewPresenter; each call returns a new instance.
 */
class `SnapshotParentsViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProgressParentManageContract$$State`()
    }
}
