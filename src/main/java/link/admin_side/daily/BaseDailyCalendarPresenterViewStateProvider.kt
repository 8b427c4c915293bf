/*
 * Returns a new contract state on every call, giving the presenter its command-replaying view
 * state.
 */
package link.admin_side.daily

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `BaseDailyCalendarPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `BaseDailyCalendarContract$$State`()
    }
}
