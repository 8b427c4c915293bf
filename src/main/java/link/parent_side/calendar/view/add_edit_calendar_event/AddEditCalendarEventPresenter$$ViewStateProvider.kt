package link.parent_side.calendar.view.add_edit_calendar_event

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for AddEditCalendarEventPresenter; each call returns a new instance.
 */
class `AddEditCalendarEventPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `AddEditCalendarEventContract$$State`()
    }
}
