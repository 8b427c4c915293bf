/*
 * Gives Moxy a new `ExpensesContract$$State` as the view state for ExpensesPresenter.
 */
package link.admin_side.accounts.expenses.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ExpensesPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ExpensesContract$$State`()
    }
}
