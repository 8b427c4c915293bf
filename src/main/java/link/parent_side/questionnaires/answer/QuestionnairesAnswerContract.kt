/*
 * View callbacks for the answer screen: a loaded questionnaire, which may be null, or a finished
 * save, all queued with AddToEndSingleStrategy.
 */
package link.parent_side.questionnaires.answer

import link.general.ui.interfaces.BaseContract
import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface QuestionnairesAnswerContract : BaseContract {
    fun showResult(questionnaire: Questionnaire?)
    fun showResult()
}
