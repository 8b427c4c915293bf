/*
 * Supplies the presenter's view state, creating a fresh RoomViewContract$$State on each
 * getViewState call.
 */
package link.admin_side.manage.rooms.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RoomViewPresenter$$ViewStateProvider`  : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RoomViewContract$$State`()
    }
}
