/*
 * Declares the next-step completion screen's view calls on top of AOLSelectContract, and the
 * annotation makes AddToEndSingleStrategy the default strategy for its methods.
 */
package link.admin_side.progress.next_steps_new.view.complete

import link.admin_side.progress.next_steps_new.data.NextStepsEditModel
import link.admin_side.progress.outcomes_new.ui.AOLSelectContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepCompleteContract: AOLSelectContract {

    fun showCompleteResult()

    fun showNextStep(result: NextStepsEditModel?)
}
