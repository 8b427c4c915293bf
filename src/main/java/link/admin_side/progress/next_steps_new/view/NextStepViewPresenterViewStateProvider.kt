/*
 * Gives NextStepViewPresenter its view state, returning a new NextStepViewContract$$State on each
 * call.
 */
package link.admin_side.progress.next_steps_new.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `NextStepViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `NextStepViewContract$$State`()
    }

}
