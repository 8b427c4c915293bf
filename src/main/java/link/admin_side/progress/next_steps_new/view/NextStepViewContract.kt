/*
 * Declares the two callbacks the next steps view screen gets beyond BaseContract's, and the
 * interface-wide AddToEndSingleStrategy lets a view that reattaches receive the latest of each
 * again.
 */
package link.admin_side.progress.next_steps_new.view

import link.admin_side.progress.next_steps_new.data.NextStepsViewModel
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepViewContract : BaseContract {

    fun showDataResult(result: NextStepsViewModel?)
    fun showDeleteResult()

}
