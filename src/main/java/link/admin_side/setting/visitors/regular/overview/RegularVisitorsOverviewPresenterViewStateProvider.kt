/*
 * Gives Moxy a new RegularVisitorsOverviewContract$$State object as the view state of the overview
 * presenter.
 */
package link.admin_side.setting.visitors.regular.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegularVisitorsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `RegularVisitorsOverviewContract$$State`()
}
