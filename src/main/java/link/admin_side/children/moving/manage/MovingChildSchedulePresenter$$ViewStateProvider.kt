/*
 * Returns a new MovingChildScheduleContract$$State whenever Moxy asks for a view state for this
 * presenter.
 */
package link.admin_side.children.moving.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Supplies the MovingChildScheduleContract$$State that Moxy uses for MovingChildSchedulePresenter.
 */
class `MovingChildSchedulePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a separate instance, so no two callers share one command queue.
        return `MovingChildScheduleContract$$State`()
    }
}
