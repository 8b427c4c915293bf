/*
 * Returns a fresh VaccinationManageContract$$State as the view state Moxy injects into
 * VaccinationManagePresenter.
 */
package link.admin_side.medical.vaccination.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `VaccinationManagePresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `VaccinationManageContract$$State`()
    }
}
