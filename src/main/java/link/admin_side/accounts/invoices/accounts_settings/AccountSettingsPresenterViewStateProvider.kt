/*
 * Gives Moxy the view state for AccountSettingsPresenter, creating a new
 * AccountSettingsContract$$State on each call.
 */
package link.admin_side.accounts.invoices.accounts_settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AccountSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AccountSettingsContract$$State`()
    }
}
