/*
 * Gives Moxy the YearlyTermsContract$$State instance that YearlyTermsPresenter uses as its
 * viewState.
 */
package link.admin_side.accounts.yearly_terms

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `YearlyTermsPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> {
        return `YearlyTermsContract$$State`()
    }
}
