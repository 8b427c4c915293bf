/*
 * Supplies Moxy with a new BottlesManageContract$$State each time this presenter's view state is
 * requested.
 */
package link.admin_side.daily.bottles.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BottlesManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BottlesManageContract$$State`()
    }

}
