/*
 * Supplies Moxy with the view-state object for RegisterAttendancePresenter, always a new
 * RegisterAttendanceContract$$State instance.
 */
package link.admin_side.register.regmonth.attendance

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RegisterAttendancePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RegisterAttendanceContract$$State`()
    }
}
