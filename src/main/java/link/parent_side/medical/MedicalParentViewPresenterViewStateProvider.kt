/*
 * Gives Moxy the view state for MedicalParentViewPresenter; every call returns a new
 * MedicalParentViewContract$$State.
 */
package link.parent_side.medical

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MedicalParentViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `MedicalParentViewContract$$State`()
    }
}
