package link.admin_side.app_settings.global_settings

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Hands Moxy the state that records and replays the commands for the global settings screen.
 */
class `GlobalSettingsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `GlobalSettingsView$$State`()
}
