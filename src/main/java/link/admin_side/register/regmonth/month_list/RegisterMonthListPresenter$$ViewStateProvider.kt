/*
 * Supplies Moxy with this presenter's view state, and each call to getViewState builds a new
 * `RegisterMonthContract$$State`.
 */
package link.admin_side.register.regmonth.month_list

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegisterMonthListPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RegisterMonthContract$$State`()
    }
}
