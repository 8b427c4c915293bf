/*
 * Moxy provider that returns a new ProfileAddEditContract$$State for ProfileAddEditPresenter on
 * every call.
 */
package link.admin_side.manage.profilesection.manage

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfileAddEditPresenter$$ViewStateProvider`: ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileAddEditContract$$State`()
    }
}
