/*
 * Gives Moxy a new ObserveParentAddContract$$State instance on every getViewState call for this
 * presenter.
 */
package link.parent_side.observe_new.add

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `ObserveParentAddPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ObserveParentAddContract$$State`()
    }
}
