package link.parent_side.documents.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for DocumentViewPresenter; each call returns a new instance.
 */
class `DocumentViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DocumentViewContract$$State`()
    }
}
