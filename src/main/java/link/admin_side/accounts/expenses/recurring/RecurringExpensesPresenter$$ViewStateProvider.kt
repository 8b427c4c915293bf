/*
 * Gives Moxy a new RecurringExpensesContract$$State each time the presenter asks for its view
 * state.
 */
package link.admin_side.accounts.expenses.recurring

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RecurringExpensesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?>? {
        return `RecurringExpensesContract$$State`()
    }
}
