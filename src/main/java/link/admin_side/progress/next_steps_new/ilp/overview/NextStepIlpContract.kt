/*
 * Declares the ILP overview view's own callbacks on top of BaseContract: the month and year ILP
 * results, each of which may be null, and the confirmation that an ILP was deleted.
 */
package link.admin_side.progress.next_steps_new.ilp.overview

import link.admin_side.progress.next_steps_new.data.ILPMonthModel
import link.admin_side.progress.next_steps_new.data.ILPYearModel
import link.general.ui.interfaces.BaseContract
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Gives every method of this interface the newest-per-command replay that each command in
 * NextStepIlpContract$$State uses.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface NextStepIlpContract : BaseContract {
    fun showIlpMonthResult(result: ILPMonthModel?)
    fun showIlpYearResult(result: ILPYearModel?)
    fun showDeleteIlpResult()
}
