/*
 * Supplies the presenter with a new VisitorsManageContract$$State instance each time a view state
 * is requested.
 */
package link.admin_side.setting.visitors.visitor.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `VisitorsManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `VisitorsManageContract$$State`()
    }


}
