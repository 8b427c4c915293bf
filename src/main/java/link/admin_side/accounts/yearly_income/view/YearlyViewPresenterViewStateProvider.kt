/*
 * Supplies the presenter's view state by creating a new YearlyViewContract$$State on each call.
 */
package link.admin_side.accounts.yearly_income.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `YearlyViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `YearlyViewContract$$State`()
    }
}
