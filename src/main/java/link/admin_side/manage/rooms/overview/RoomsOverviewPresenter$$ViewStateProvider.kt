/*
 * Moxy hook that supplies the rooms overview presenter's command-replaying view state.
 */
package link.admin_side.manage.rooms.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RoomsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        // Built anew on every call.
        return `RoomsOverviewContract$$State`()
    }

}
