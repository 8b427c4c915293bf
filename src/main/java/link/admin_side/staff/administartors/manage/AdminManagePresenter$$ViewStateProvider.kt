package link.admin_side.staff.administartors.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Hands Moxy the state that records and replays the commands for the administrator add/edit
 * screen.
 */
class `AdminManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `AdminManageContract$$State`()
}
