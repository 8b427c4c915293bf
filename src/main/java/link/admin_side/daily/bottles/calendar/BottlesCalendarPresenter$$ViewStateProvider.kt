/*
 * Supplies Moxy with a new BottlesCalendarContract$$State instance as this presenter's view state.
 */
package link.admin_side.daily.bottles.calendar

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

open class `BottlesCalendarPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> = `BottlesCalendarContract$$State`()
}
