/*
 * Gives Moxy the FundedChildrenOverviewContract$$State instance that records and replays this
 * presenter's view commands.
 */
package link.admin_side.accounts.funded_children

import moxy.MvpView
import moxy.viewstate.MvpViewState

class `FundedChildrenOverviewPresenter$$ViewStateProvider` : moxy.ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `FundedChildrenOverviewContract$$State`()
}
