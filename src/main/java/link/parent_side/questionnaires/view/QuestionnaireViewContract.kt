/*
 * Declares the contract for a view that shows one questionnaire, with its commands queued under
 * Moxy's add-to-end-single strategy.
 */
package link.parent_side.questionnaires.view

import link.general.ui.interfaces.BaseContract
import link.parent_side.questionnaires.data.Questionnaire
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface QuestionnaireViewContract : BaseContract{
    fun showResult(questionnaire: Questionnaire?)
}
