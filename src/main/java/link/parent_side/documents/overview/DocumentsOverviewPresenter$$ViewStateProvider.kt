package link.parent_side.documents.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for DocumentsOverviewPresenter; each call returns a new instance.
 */
class `DocumentsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `DocumentsOverviewContract$$State`()
    }
}
