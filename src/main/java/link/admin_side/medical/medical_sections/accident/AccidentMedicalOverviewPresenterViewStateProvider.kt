/*
 * Supplies Moxy with the accident medical overview presenter's view state.
 */
package link.admin_side.medical.medical_sections.accident

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `AccidentMedicalOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        // Each call builds a new state.
        return `AccidentMedicalOverviewView$$State`()
    }
}
