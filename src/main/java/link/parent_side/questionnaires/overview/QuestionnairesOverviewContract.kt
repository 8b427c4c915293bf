/*
 * View contract that receives the mapped children list for the questionnaires overview screen.
 */
package link.parent_side.questionnaires.overview

import link.general.ui.interfaces.BaseContract
import link.parent_side.questionnaires.data.Child

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Keeps only each command's latest call for replay.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface QuestionnairesOverviewContract : BaseContract {

    fun showResult(childrenList: List<Child>)
}
