/*
 * Gives Moxy a new BaseContract$$State whenever it asks for the view state of BasePresenter, so
 * view commands pass through that class.
 */
package link.general.ui.mvp

import link.general.ui.interfaces.`BaseContract$$State`

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BasePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BaseContract$$State`()
    }
}
