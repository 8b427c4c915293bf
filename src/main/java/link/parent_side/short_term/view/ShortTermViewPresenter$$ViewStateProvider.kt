package link.parent_side.short_term.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ShortTermViewPresenter; each call returns a new instance.
 */
class `ShortTermViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ShortTermViewContract$$State`()
    }
}
