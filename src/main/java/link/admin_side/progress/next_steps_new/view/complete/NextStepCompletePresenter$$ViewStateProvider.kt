/*
 * Hands the presenter a new NextStepCompleteContract$$State each time a view state is requested;
 * that object queues view calls and forwards them.
 */
package link.admin_side.progress.next_steps_new.view.complete

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NextStepCompletePresenter$$ViewStateProvider`: ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `NextStepCompleteContract$$State`()
    }
}
