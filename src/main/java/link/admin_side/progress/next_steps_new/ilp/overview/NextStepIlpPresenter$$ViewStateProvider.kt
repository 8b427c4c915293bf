/*
 * Supplies Moxy with a new NextStepIlpContract$$State each time the presenter's view state is
 * requested.
 */
package link.admin_side.progress.next_steps_new.ilp.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `NextStepIlpPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `NextStepIlpContract$$State`()
}
