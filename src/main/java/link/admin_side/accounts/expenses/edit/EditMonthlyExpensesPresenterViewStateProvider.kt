/*
 * Gives Moxy a fresh EditMonthlyExpensesContract$$State as the view state for
 * EditMonthlyExpensesPresenter.
 */
package link.admin_side.accounts.expenses.edit

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `EditMonthlyExpensesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `EditMonthlyExpensesContract$$State`()
}
