package link.parent_side.compliments_complaints.add

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ComplimentAddPresenter; each call returns a new instance.
 */
class `ComplimentAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ComplimentAddContract$$State`()
    }
}
