/*
 * Gives Moxy a new ControlCentreContract$$State each time ControlCentrePresenter's view state is
 * requested.
 */
package link.admin_side.mainmenu.control_centre

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ControlCentrePresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? = `ControlCentreContract$$State`()
}
