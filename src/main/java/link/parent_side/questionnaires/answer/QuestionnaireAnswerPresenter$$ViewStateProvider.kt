package link.parent_side.questionnaires.answer

import moxy.MvpView
import moxy.ViewStateProvider
import moxy.viewstate.MvpViewState

/**
 * Gives Moxy the state class for QuestionnaireAnswerPresenter; each call returns a new instance.
 */
class `QuestionnaireAnswerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `QuestionnairesAnswerContract$$State`()
    }
}
