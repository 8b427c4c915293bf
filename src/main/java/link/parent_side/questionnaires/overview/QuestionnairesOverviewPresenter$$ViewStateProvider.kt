package link.parent_side.questionnaires.overview

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for QuestionnairesOverviewPresenter; each call returns a new instance.
 */
class `QuestionnairesOverviewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `QuestionnairesOverviewContract$$State`()
    }
}
