/*
 * Tells Moxy which view state RiskViewPresenter uses: a new RiskViewContract$$State on each call.
 */
package link.admin_side.setting.risk_assessments.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `RiskViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `RiskViewContract$$State`()
    }
}
