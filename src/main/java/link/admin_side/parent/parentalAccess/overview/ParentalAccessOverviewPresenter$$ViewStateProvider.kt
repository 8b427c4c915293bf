/*
 * Supplies the presenter's view state: each getViewState call builds a new
 * ParentalAccessOverviewContract$$State, which records and forwards view calls.
 */
package link.admin_side.parent.parentalAccess.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ParentalAccessOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `ParentalAccessOverviewContract$$State`()
    }
}
