package link.admin_side.children.moving.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the MovingChildScheduleContractState that Moxy uses for MovingChildSchedulePresenter.
 */
class MovingChildSchedulePresenterViewStateProvider : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return MovingChildScheduleContractState()
    }
}
