package link.admin_side.medical.medical_sections.concern.overview

import link.admin_side.medical.medical_sections.BaseMedicalSectionContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Set at interface level, so overview callbacks keep only their latest call for replay to a
 * reattached view; delete callbacks are delivered once and not replayed.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ConcernMedicalOverviewContract: BaseMedicalSectionContract {
   fun showConcernResult(result: String)
   fun showConcernError(error: String)
   @StateStrategyType(value = OneExecutionStateStrategy::class)
   fun showDeleteResult(result: String)
   @StateStrategyType(value = OneExecutionStateStrategy::class)
   fun showDeleteError(error: String)
}
