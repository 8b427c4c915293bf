/*
 * Gives the presenter a fresh generated view state, which queues view calls for replay.
 */
package link.admin_side.manage.rooms.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RoomsAddEditPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?>? {
        return `RoomsAddEditContract$$State`()
    }
}
