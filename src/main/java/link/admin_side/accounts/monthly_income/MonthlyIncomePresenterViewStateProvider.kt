/*
 * Gives Moxy a new MonthlyIncomeContract$$State each time a view state is requested.
 */
package link.admin_side.accounts.monthly_income

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MonthlyIncomePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MonthlyIncomeContract$$State`()
    }
}
