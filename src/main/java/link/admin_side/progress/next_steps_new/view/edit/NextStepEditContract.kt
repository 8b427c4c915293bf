/*
 * Declares the view calls for editing a next step, on top of BaseContract; the interface
 * annotation makes every method use AddToEndSingleStrategy unless a method sets its own.
 */
package link.admin_side.progress.next_steps_new.view.edit

import link.admin_side.progress.next_steps_new.data.NextStepsEditModel
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepEditContract : BaseContract {

    fun showNextStep(result: NextStepsEditModel?)

    fun showUpdateResult()

    fun onGotChildProgressData(result: ProgressManageModel?)

    fun onGetChildProgressDataError(error: String?)

}
