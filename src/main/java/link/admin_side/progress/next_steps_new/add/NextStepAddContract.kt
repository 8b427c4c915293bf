/*
 * Declares the view callbacks the next-step add screen receives beyond BaseContract; the callbacks
 * declared here are queued with AddToEndSingleStrategy.
 */
package link.admin_side.progress.next_steps_new.add

import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface NextStepAddContract: BaseContract {
    fun addNSResult()
    fun addNSError(error: String, initialData: String?)
    fun showNSSampleResult(result: String)
    fun showNSSampleError(error: String)
}
