/*
 * Returns a fresh view state each time; Moxy locates this class by its presenter-derived name.
 */
package link.admin_side.daily.nappies.calendar

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `NappiesCalendarPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<*> {
        return `NappiesCalendarContract$$State`()
    }
}
