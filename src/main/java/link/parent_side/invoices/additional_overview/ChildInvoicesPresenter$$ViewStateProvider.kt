/*
 * Builds the view state for ChildInvoicesPresenter: each getViewState call returns a new
 * ChildInvoicesContract$$State, with its own empty command queue.
 */
package link.parent_side.invoices.additional_overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the hand-written ChildInvoicesContractState for ChildInvoicesPresenter.
 */
class `ChildInvoicesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView?> {
        return `ChildInvoicesContract$$State`()
    }
}
