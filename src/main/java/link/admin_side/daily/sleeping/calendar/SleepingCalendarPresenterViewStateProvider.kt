/*
 * Supplies Moxy with a new SleepingCalendarContract$$State object each time
 * SleepingCalendarPresenter's view state is requested.
 */
package link.admin_side.daily.sleeping.calendar

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `SleepingCalendarPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `SleepingCalendarContract$$State`()
    }
}
