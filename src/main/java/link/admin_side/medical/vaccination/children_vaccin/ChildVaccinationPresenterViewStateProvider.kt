package link.admin_side.medical.vaccination.children_vaccin

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Moxy provider of the child vaccination presenter's view state.
 */
class `ChildVaccinationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Newly built on each call.
        return `ChildVaccinationView$$State`()
    }
}
