/*
 * Supplies the presenter with a fresh instance of the recording view state that queues and replays
 * view commands.
 */
package link.admin_side.manage.profilesection.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

class `ProfileSectionsOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {

    override fun getViewState(): MvpViewState<out MvpView> {
        return `ProfileSectionsOverviewContract$$State`()
    }

}
