/*
 * Supplies ProfileManagePresenter with a fresh ProfileManageContract$$State each time a view state
 * is requested.
 */
package link.admin_side.staff.profile

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfileManagePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileManageContract$$State`()
    }
}
