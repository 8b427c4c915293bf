/*
 * Supplies Moxy with a fresh GeneralNotesContract$$State for GeneralNotesPresenter, which stores
 * and replays the presenter's view commands.
 */
package link.admin_side.setting.generalnotes

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `GeneralNotesPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView>? {
        return `GeneralNotesContract$$State`()
    }
}
