/*
 * Supplies Moxy with a new HelpersAddContract$$State instance on every getViewState call.
 */
package link.admin_side.manage.diaryhelpers.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `HelpersAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    public override fun getViewState(): MvpViewState<out MvpView> {
        return `HelpersAddContract$$State`()
    }
}
