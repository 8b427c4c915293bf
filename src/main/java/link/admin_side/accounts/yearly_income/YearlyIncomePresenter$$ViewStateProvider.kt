package link.admin_side.accounts.yearly_income

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

// Moxy resolves the provider by this class name, so it must stay as is.
class `YearlyIncomePresenter$$ViewStateProvider` : ViewStateProvider() {
  /**
   * A fresh state object per call, so each presenter keeps its own command queue.
   */
  override fun getViewState(): MvpViewState<out MvpView> {
    return `YearlyIncomeContract$$State`()
  }
}
