/*
 * Declares the view calls for adding next steps, which show pending next steps and confirm their
 * save, on top of BaseContract's calls.
 */
package link.parent_side.next_step_new.add

import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Commands use AddToEndSingle, so only the latest of each kind stays queued.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepsParentAddContract : BaseContract {
    fun showNextStepData(data: List<NextStepPendingModel.NextStepsPending>)
    fun onNextStepsSaved()
}
