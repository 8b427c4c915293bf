package link.parent_side.compliments_complaints.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for ComplimentViewPresenter; each call returns a new instance.
 */
class `ComplimentViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ComplimentViewContract$$State`()
    }
}
