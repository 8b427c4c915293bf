/*
 * Gives MedicationAddPresenter a fresh MedicationAddContract$$State, the object through which all
 * its viewState calls pass.
 */
package link.admin_side.medical.medicine.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MedicationAddPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MedicationAddContract$$State`()
    }
}
