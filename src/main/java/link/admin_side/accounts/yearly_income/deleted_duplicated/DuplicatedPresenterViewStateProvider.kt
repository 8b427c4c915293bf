/*
 * Supplies the view state that Moxy uses for DuplicatedPresenter's DuplicatedContract.
 */
package link.admin_side.accounts.yearly_income.deleted_duplicated

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `DuplicatedPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `DuplicatedContract$$State`()
}
