/*
 * Declares the screen calls a presenter makes to show next-steps data, ILP data, save and delete
 * outcomes and ILP month data, on top of the shared calls inherited from BaseContract.
 */
package link.admin_side.progress.next_steps_new.ilp.manage

import link.admin_side.progress.next_steps_new.data.ILPData
import link.admin_side.progress.next_steps_new.data.ILPMonthModel
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel
import link.general.ui.activity.BottomSheetMonthWeekDialog
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * The interface-level strategy covers every method declared here, so each call made while no view
 * is attached is kept and replayed to the next attached view.
 */
@StateStrategyType(AddToEndSingleStrategy::class)
interface NextStepIlpManageContract: BaseContract {
    fun showNSDataError(error: String?)
    fun showNSDataResult(result: NextStepsViewModel?)
    fun showIlpDataError(error: String?)
    fun showIlpDataResult(result: ILPData?)
    fun showSaveIlpResult()
    fun showDeleteNSResult()
    fun showIlpMonthResult(result: ILPMonthModel?, dialog: BottomSheetMonthWeekDialog?)
}
