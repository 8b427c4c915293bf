package link.admin_side.daily.dailychecklist.action

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the replaying view state to the presenter, with a new instance on each call. Moxy looks
 * this class up by name for every presenter, with or without @InjectViewState.
 */
class `SettingsViewActionsPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SettingsViewActionsContract$$State`()
    }
}
