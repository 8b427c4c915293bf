/*
 * Supplies a new view state that queues and replays this presenter's calls to its views.
 */
package link.admin_side.parent.auth.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AuthChildViewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView?> = `AuthChildViewContract$$State`()

}
