/*
 * Supplies Moxy with the accident location presenter's view state.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `LocationPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call returns a newly built state.
        return `LocationContract$$State`()
    }
}
