/*
 * Moxy finds this provider by name and calls it to build the presenter's replaying view state.
 */
package link.admin_side.daily.foodmenus.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DailyFoodManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DailyFoodManageView$$State`()
    }
}
