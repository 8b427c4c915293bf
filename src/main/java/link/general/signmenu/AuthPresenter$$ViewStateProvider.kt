package link.general.signmenu

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives the auth presenter its view state, a new command-recording state for each presenter.
 */
class `AuthPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AuthContract$$State`()
    }
}
