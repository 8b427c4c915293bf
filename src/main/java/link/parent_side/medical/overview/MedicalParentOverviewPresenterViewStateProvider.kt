/*
 * Gives Moxy a new MedicalParentOverviewContract state object to queue and replay commands for
 * this presenter's views.
 */
package link.parent_side.medical.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `MedicalParentOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> =
        `MedicalParentOverviewContract$$State`()
}
