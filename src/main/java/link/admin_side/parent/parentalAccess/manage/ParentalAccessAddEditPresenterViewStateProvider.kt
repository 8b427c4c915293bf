/*
 * Gives Moxy the command-queue view state for this presenter, building a new one on every
 * getViewState call.
 */
package link.admin_side.parent.parentalAccess.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentalAccessAddEditPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ParentalAccessAddEditContract$$State`()
    }

}
