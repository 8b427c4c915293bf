package link.admin_side.progress.next_steps_new.pending

import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * View of the screen where staff approve the next steps a child's parents suggested.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepParentPendingContract : BaseContract {
    fun onGotPendingNextSteps(nextStepPendingModel: NextStepPendingModel?)
    fun onGotNextStepsPush(str: String)
    fun onPendingAdded()
    fun onPendingRemoved()
}
