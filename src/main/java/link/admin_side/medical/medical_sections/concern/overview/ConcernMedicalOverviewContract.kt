package link.admin_side.medical.medical_sections.concern.overview

import link.admin_side.medical.medical_sections.BaseMedicalSectionContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

/**
 * Set at interface level, so every overview callback keeps only its latest call for replay to a
 * reattached view.
 */
@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ConcernMedicalOverviewContract: BaseMedicalSectionContract {
   fun showConcernResult(result: String)
   fun showConcernError(error: String)
   fun showDeleteResult(result: String)
   fun showDeleteError(error: String)
}
