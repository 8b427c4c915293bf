package link.admin_side.progress.outcomes_new.ui

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for AOLSelectPresenter; each call returns a new instance.
 */
class `AOLSelectPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AOLSelectContract$$State`()
    }
}
