package link.parent_side.questionnaires.view

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for QuestionnaireViewPresenter; each call returns a new instance.
 */
class `QuestionnaireViewPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `QuestionnaireViewContract$$State`()
    }
}
