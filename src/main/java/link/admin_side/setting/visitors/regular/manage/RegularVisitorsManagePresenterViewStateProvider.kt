/*
 * Gives Moxy a new RegularVisitorsManageContract$$State object as the view state of the manage
 * presenter.
 */
package link.admin_side.setting.visitors.regular.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegularVisitorsManagePresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> = `RegularVisitorsManageContract$$State`()
}
